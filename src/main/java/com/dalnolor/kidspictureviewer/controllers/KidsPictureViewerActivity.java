/*
 * Base activity that takes the application object, the default shared preferences and the database
 * from it in onCreate. In onDestroy it calls releaseDatabase on the application, pairing each
 * creation with one release.
 */
package com.dalnolor.kidspictureviewer.controllers;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;

import com.dalnolor.kidspictureviewer.AppTracker;
import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.KidsPictureViewer;

public abstract class KidsPictureViewerActivity extends ActionBarActivity {
    protected SharedPreferences preferences;
    public KidsPictureViewer app;
    public SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (KidsPictureViewer) getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Subclasses can use database only after super.onCreate has returned.
        database = app.getDatabase();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.releaseDatabase();
    }

    /**
     * Back from the store page that UpgradeActivity opened, the licence is checked again, once.
     */
    protected void refreshOnResume() {
        if (AppTracker.isSessionStarted()) {
            AppUtils.checkLicense(getApplicationContext());
            // Clearing the flag keeps later resumes from repeating the licence check.
            AppTracker.setSessionStarted(false);
        }
    }
}
