/*
 * A placeholder bitmap drawable that remembers the load task started for an image view, so a later
 * request can find that task again by reading the view's drawable.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {
    final SlideFragment owner;
    /**
     * Held weakly, so the drawable does not keep a dropped task alive; getTask then returns null.
     */
    private final WeakReference taskRef;

    public AsyncDrawable(SlideFragment owner, Resources res, Bitmap bitmap, BitmapLoadTask task) {
        super(res, bitmap);
        this.owner = owner;
        this.taskRef = new WeakReference(task);
    }

    public BitmapLoadTask getTask() {
        return (BitmapLoadTask) this.taskRef.get();
    }
}
