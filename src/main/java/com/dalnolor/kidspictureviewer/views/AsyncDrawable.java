/*
 * Placeholder bitmap drawable that also holds a weak reference to the thumbnail task loading the
 * real image, so an ImageView's current drawable shows which load owns that view.
 */
package com.dalnolor.kidspictureviewer.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable
{
    private final WeakReference taskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap,
            ThumbnailLoadTask task) 
    {
        super(res, bitmap);
        taskReference = new WeakReference(task );
    }

    public ThumbnailLoadTask getTask() {
        return (ThumbnailLoadTask) taskReference.get();
    }
}
