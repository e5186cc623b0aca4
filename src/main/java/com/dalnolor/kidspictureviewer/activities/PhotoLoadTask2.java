/*
 * Background loader that fills the activity's photo list. In chooser mode it lists the image
 * store's images in one bucket, newest first, and marks as checked those already saved in the
 * Photos table. Otherwise it reads the Photos table in selection order and deletes entries whose
 * file is gone. Each photo is published to the UI thread and appended to the adapter one at a
 * time. On completion the list is re-enabled and the activity's loadTask is cleared.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dalnolor.kidspictureviewer.b.Photo;

import java.io.File;
import java.util.ArrayList;

class PhotoLoadTask2 extends AsyncTask<Integer, Photo, Void> {

	/**
	 * Index of the next row to read. It starts at the offset passed to execute and grows by one
	 * for each published photo.
	 */
	private int position;
	final MainActivity activity;
	/**
	 * Photos already saved for bucketId. They are loaded once, on the first chooser run, and
	 * compared through Photo's equals.
	 */
	private ArrayList photos;
	private long bucketId;

	public PhotoLoadTask2(MainActivity activity) {
		this.activity = activity;
	}

	public PhotoLoadTask2(MainActivity activity, long bucketId) {
		this.activity = activity;
		this.bucketId = bucketId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showProgress(true);
		activity.setPhotoListEnabled(false);
		activity.app.getPhotoList().clear();
		activity.app.setLoading(false);
	}

	@Override
	protected Void doInBackground(Integer... params) {
		return loadPhotos(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onPhotosLoaded(result);
	}

	@Override
	protected void onProgressUpdate(Photo... values) {
		addPhoto(values);
	}

	protected Void loadPhotos(Integer... params) {
		Cursor cursor;
		if (activity.isChooser) {
			if (photos == null) {
				photos = new ArrayList();
				// Photos already selected from this bucket, used to pre-check them
				Cursor selectedCursor = activity.database.query("Photos",
						null, "bucket_id = ?", new String[]{String.valueOf(bucketId)}, null, null,
						"selection_order");
				while (selectedCursor.moveToNext()) {
					photos.add(new Photo(selectedCursor));
				}
				selectedCursor.close();
			}
			cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "bucket_id = ?",
					new String[]{String.valueOf(bucketId)}, "date_modified DESC");
		} else {
			cursor = activity.database.query("Photos",
					null, null, null, null, null, "selection_order");
		}
		position = params[0];
		// A fresh cursor sits before row 0, so move(n) followed by moveToNext lands on row n. For
		// example, execute(0) starts at the first row and execute(5) skips five rows.
		cursor.move(position);
		while (cursor.moveToNext()) {
			Photo photo = new Photo(cursor);
			if (activity.isChooser) {
				if (photos != null && photos.contains(photo)) {
					photo.setChecked(true);
				}
			} else {
				if (!new File(photo.getFilePath()).exists()) {
					// Rows whose file no longer exists are deleted and skipped without advancing
					// position.
					photo.delete(activity.database);
					continue;
				}
			}
			publishProgress(photo);
			position++;
		}
		cursor.close();
		return null;
	}

	public int getPosition() {
		return position;
	}

	protected void addPhoto(Photo... values) {
		super.onProgressUpdate(values);
		activity.photoItems.add(values[0]);
		activity.photoAdapter.notifyDataSetChanged();
	}

	protected void onPhotosLoaded(Void result) {
		super.onPostExecute(result);
		activity.setPhotoListEnabled(true);
		activity.loadTask = null;
		if (!activity.isChooser) {
			// Only the non-chooser load sets loading to true and may start the slideshow, once.
			activity.app.setLoading(true);
			if (activity.autoStartSlideshow) {
				activity.startSlideshow();
				activity.autoStartSlideshow = false;
			}
		}
	}

}
