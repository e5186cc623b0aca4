package com.dalnolor.kidspictureviewer;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The application: it shares one database among counted users and holds the photo list that the
 * home screen fills and the slideshow pages through.
 */
public class KidsPictureViewer extends Application {
    private SQLiteDatabase database;
    private int databaseUsers = 0;
    private final ArrayList photoList = new ArrayList();
    private boolean loading;
    private boolean busy;

    /**
     * The first user opens the database; each call must be paired with releaseDatabase.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (databaseUsers == 0) {
            database = new PhotosOpenHelper(this).getWritableDatabase();
        }
        databaseUsers++;
        return database;
    }

    /**
     * The last user closes the database.
     */
    public synchronized void releaseDatabase() {
        databaseUsers--;
        if (databaseUsers == 0) {
            database.close();
            database = null;
        }
    }

    public ArrayList getPhotoList() {
        return photoList;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * The app's folder on external storage, made when missing.
     */
    public File getAppFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "KidsPictureViewer");
        folder.mkdirs();
        return folder;
    }

    private static class PhotosOpenHelper extends SQLiteOpenHelper {
        PhotosOpenHelper(Context context) {
            super(context, "kidspictureviewer.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE Photos (_id INTEGER PRIMARY KEY, _data TEXT, description TEXT,"
                    + " bucket_id INTEGER, selection_order INTEGER)");
            // Photo.insert leaves selection_order out, so each new row is numbered after the last
            // chosen one.
            db.execSQL("CREATE TRIGGER Photos_selection_order AFTER INSERT ON Photos BEGIN"
                    + " UPDATE Photos SET selection_order = (SELECT IFNULL(MAX(selection_order), 0) + 1 FROM Photos)"
                    + " WHERE _id = NEW._id; END");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
