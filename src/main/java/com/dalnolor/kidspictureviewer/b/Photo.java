/*
 * Maps one row of the "Photos" SQLite table to an object and back. The cursor constructor fills
 * the fields through readCursor, and insert, update and delete write them through toContentValues
 * using the _id, _data, description and bucket_id columns. Equality and hashing rest only on the
 * file path, so two photos with different ids but the same path compare equal. The checked flag
 * lives only in memory and is never written to the table.
 */
package com.dalnolor.kidspictureviewer.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.io.Serializable;

public class Photo implements Serializable {

    private long id;
    private long bucketId;
    private String description;
    private String filePath;
    private boolean favourite;
    private boolean checked;

    public Photo(Cursor c) {
        readCursor(c);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    @Override
    public String toString() {
        return "Photo [id=" + id + ", data=" + filePath + ", bucketId=" + bucketId + ", description=" + description + ", isFavourite=" + favourite
                + ", isChecked=" + checked + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only filePath feeds the hash, matching equals; a null path gives 31 * 1 + 0 = 31.
        result = prime * result + ((filePath == null) ? 0 : filePath.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Photo other = (Photo) obj;
        // Two photos whose paths are both null are equal; otherwise the paths must match exactly.
        if (filePath == null) {
            if (other.filePath != null)
                return false;
        } else if (!filePath.equals(other.filePath))
            return false;
        return true;
    }

    public long insert(SQLiteDatabase db) {
        // The returned row id overwrites the field, so a later update or delete targets the new
        // row; on failure SQLiteDatabase.insert returns -1, and that becomes the id.
        id = db.insert("Photos", "description", toContentValues(2));
        return id;
    }

    public int delete(SQLiteDatabase db) {
        // Returns the number of rows removed for this id.
        return db.delete("Photos", BaseColumns._ID + " = " + getId(), null);
    }

    public int update(SQLiteDatabase db) {
        return db.update("Photos", toContentValues(3), BaseColumns._ID + " = " + getId(), null);
    }

    /**
     * @param type 2 for an insert (includes the id when set), 3 for an update
     */
    public ContentValues toContentValues(int type) {
        ContentValues values = new ContentValues();
        // Any type other than 2 or 3 yields empty values.
        switch (type) {
            case 2:
                // An id of 0 or less is left out so the database assigns one.
                if (id > 0) {
                    values.put(BaseColumns._ID, id);
                }
                // an insert also carries all update columns
            case 3:
                values.put("bucket_id", getBucketId());
                if (getDescription() != null) {
                    values.put("description", getDescription());
                } else {
                    // An explicit NULL makes an update clear an earlier description instead of
                    // leaving it in place.
                    values.putNull("description");
                }
                values.put("_data", getFilePath());
                break;
        }
        return values;
    }

    public void readCursor(Cursor c) {
        setId(c.getLong(c.getColumnIndex(BaseColumns._ID)));
        setFilePath(c.getString(c.getColumnIndex("_data")));
        setDescription(c.getString(c.getColumnIndex("description")));
        setBucketId(c.getLong(c.getColumnIndex("bucket_id")));
    }

}
