package com.dalnolor.kidspictureviewer.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable
{
    /**
     * Held weakly, so the drawable doesn't keep a pending task alive.
     */
    private final WeakReference taskReference;

    public AsyncDrawable(Resources res, Bitmap bitmapWorkerTask,
            ThumbnailLoadTask bitmapWorkerTask2) 
    {
        super(res, bitmapWorkerTask);
        taskReference = new WeakReference(bitmapWorkerTask2 );
    }

    public ThumbnailLoadTask getTask() {
        return (ThumbnailLoadTask) taskReference.get();
    }
}
