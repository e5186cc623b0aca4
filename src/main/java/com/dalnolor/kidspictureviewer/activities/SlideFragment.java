/*
 * Each page takes its Photo from the field or from its arguments, records the screen size, and
 * starts a BitmapLoadTask behind a placeholder AsyncDrawable. The task is found again through the
 * image view's drawable. That lets needsLoad tell whether a load of the same photo is running and
 * cancel one for a different photo. The finished task stores its result in bitmap.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.b.Photo;
import com.dalnolor.kidspictureviewer.c.MediaUtils;

/**
 * One slideshow page. It owns the decoded bitmap and recycles it in releaseBitmap, onDestroyView
 * and onDestroy.
 */
public class SlideFragment extends Fragment {
    /**
     * Set only by BitmapLoadTask when it shows the image; null before that and after a release.
     */
    Bitmap bitmap;
    public Photo photo;
    public ImageView slideImage;
    /**
     * Display size in pixels, passed to the decoder as the target size. It is set in
     * onActivityCreated before the first load.
     */
    int screenHeight;
    int screenWidth;

    public static SlideFragment newInstance(Photo pic) {
        SlideFragment fragment = new SlideFragment();
        Bundle args = new Bundle();
        // Read back under the same key in onActivityCreated when photo is still null.
        args.putSerializable("photo", pic);
        fragment.setArguments(args);
        return fragment;
    }

    public void releaseBitmap() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
            MediaUtils.collectGarbage();
        }
        // needsLoad is called here only to cancel a pending load of a different photo; its result
        // is ignored and no new load starts. task.photo stays null until decoding begins, so a
        // still-queued task also counts as different.
        needsLoad(this.photo, this.slideImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.slide_fragment, null, false);
        this.slideImage = (ImageView) mView.findViewById(R.id.slide_fragment_img);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        // SlidePagerAdapter sets photo directly; a fragment made only through newInstance falls
        // back to the argument.
        if (this.photo == null) {
            this.photo = (Photo) getArguments().getSerializable("photo");
        }
        loadImage(this.photo, this.slideImage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseBitmap();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseBitmap();
        System.gc();
        Runtime.getRuntime().gc();
    }

    public void loadImage(Photo filename, ImageView imageview) {
        if (needsLoad(filename, imageview)) {
            BitmapLoadTask task = new BitmapLoadTask(this, imageview);
            // The placeholder is set before execute, so when the task posts its result,
            // getLoadTask on this view returns that task and the identity check in showBitmap
            // passes.
            AsyncDrawable downloadedDrawable = new AsyncDrawable(this, getResources(), SlideshowActivity.placeholderBitmap, task);
            imageview.setImageDrawable(downloadedDrawable);
            task.execute(filename);
        }
    }

    // Cancels a pending load of another photo; false when this photo is already loading
    public boolean needsLoad(Photo filename, ImageView imageview) {
        BitmapLoadTask task = getLoadTask(imageview);
        if (task == null) {
            return true;
        }
        // This is a reference comparison, so equal but distinct Photo objects count as different.
        // A queued task whose photo is still null is also cancelled and replaced.
        if (task.photo != filename) {
            // cancel(true) may interrupt the decode; showBitmap then drops any result.
            task.cancel(true);
            return true;
        }
        return false;
    }

    BitmapLoadTask getLoadTask(ImageView view) {
        if (view != null) {
            Drawable drawable = view.getDrawable();
            // Any other drawable, such as the finished bitmap, means no load is tracked for the
            // view; a collected task also yields null.
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getTask();
            }
        }
        return null;
    }
}
