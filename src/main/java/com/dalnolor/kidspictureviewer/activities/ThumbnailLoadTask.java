/*
 * Decodes a downsampled thumbnail for one photo in the background and sets it on an ImageView. The
 * view is held only weakly, so the task doesn't keep it alive.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.b.Photo;
import com.dalnolor.kidspictureviewer.c.BitmapLoader;

import java.lang.ref.WeakReference;

class ThumbnailLoadTask extends AsyncTask<Photo, Void, Bitmap> {

	Photo photo = null;
	final MainActivity activity;
	private final WeakReference<ImageView> viewRef;

	public ThumbnailLoadTask(MainActivity activity, ImageView imageView) {
		this.activity = activity;
		this.viewRef = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Bitmap doInBackground(Photo... params) {
		return loadThumbnail(params);
	}


	@Override
	protected void onPostExecute(Bitmap result) {
		setThumbnail(result);
	}

	protected Bitmap loadThumbnail(Photo... params) {
		photo = params[0];
		// Both the width and height targets use the main_preview_pic dimension, truncated from
		// float pixels to int.
		return BitmapLoader.decodeSampled(photo.getFilePath(), (int) activity.getResources().getDimension(R.dimen.main_preview_pic),
				(int) activity.getResources().getDimension(R.dimen.main_preview_pic));
	}

	protected void setThumbnail(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}

		if (viewRef != null && bitmap != null) {
			final ImageView imageView = viewRef.get();
			// The bitmap is shown only if the view still exists and its current loader is this
			// task. This stops an older task's result from replacing the image a newer task was
			// started for.
			final ThumbnailLoadTask bitmapWorkerTask = MainActivity.getImageLoadTask(imageView);
			if (this == bitmapWorkerTask && imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
