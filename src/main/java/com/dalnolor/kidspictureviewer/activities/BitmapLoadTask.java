/*
 * Decodes a photo file in the background at the fragment's screen size, then on the UI thread puts
 * the result into the image view only if that view still points to this task. The view is held
 * weakly, and photo is set at decode time so SlideFragment.needsLoad can compare it with a newer
 * request.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dalnolor.kidspictureviewer.b.Photo;
import com.dalnolor.kidspictureviewer.c.BitmapLoader;
import com.dalnolor.kidspictureviewer.c.MediaUtils;

import java.lang.ref.WeakReference;

class BitmapLoadTask extends AsyncTask<Photo, Void, Bitmap> {
    final SlideFragment fragment;
    Photo photo = null;
    private final WeakReference viewRef;

    public BitmapLoadTask(SlideFragment fragment, ImageView imageview) {
        this.fragment = fragment;
        this.viewRef = new WeakReference(imageview);
    }

    protected Bitmap decodeBitmap(Photo... filename) {
        Bitmap bm = null;
        // A null first argument skips decoding and yields a null bitmap.
        this.photo = filename[0];
        if (this.photo != null) {
            try {
                bm = BitmapLoader.decodeSampled(this.photo.getFilePath(), this.fragment.screenWidth, this.fragment.screenHeight);
            } catch (OutOfMemoryError e) {
                SlideshowActivity.releasePagerAdapter();
                try {
                    bm = BitmapLoader.decodeSampled(this.photo.getFilePath(), this.fragment.screenWidth, this.fragment.screenHeight);
                } catch (OutOfMemoryError exc) {
                    MediaUtils.collectGarbage();
                }
            }
        }
        return bm;
    }

    protected void showBitmap(Bitmap bitmap) {
        // A cancelled task never shows its bitmap, even if the decode finished.
        if (isCancelled()) {
            bitmap = null;
        }
        if (this.viewRef != null && bitmap != null) {
            ImageView imageview = (ImageView) this.viewRef.get();
            // Identity check: if the view's drawable now holds a newer task, this result is
            // dropped so an older photo cannot overwrite it. The bitmap is also stored in the
            // fragment so releaseBitmap can recycle it.
            if (this == this.fragment.getLoadTask(imageview) && imageview != null) {
                imageview.setImageBitmap(bitmap);
                this.fragment.bitmap = bitmap;
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Photo... params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }
}
