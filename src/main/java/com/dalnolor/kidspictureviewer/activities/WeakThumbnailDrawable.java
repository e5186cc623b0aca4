/*
 * Bitmap drawable that holds a weak reference to a ThumbnailLoadTask, so the task can be found
 * from the drawable without being kept alive. getTask returns null once the task has been
 * collected.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class WeakThumbnailDrawable extends BitmapDrawable {

	private final WeakReference<ThumbnailLoadTask> taskRef;

	public WeakThumbnailDrawable(Resources resources, Bitmap bitmap, ThumbnailLoadTask task) {
		super(resources, bitmap);
		this.taskRef = new WeakReference<ThumbnailLoadTask>(task);
	}

	public ThumbnailLoadTask getTask() {
		return taskRef.get();
	}

}
