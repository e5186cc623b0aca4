/*
 * Background task that produces one thumbnail: it tries the saved JPEG, falls back to decoding the
 * photo file at grid cell size and saving the result, then caches the bitmap in memory. On the UI
 * thread the bitmap is shown only if the task was not cancelled and the view's AsyncDrawable still
 * points at this task.
 */
package com.dalnolor.kidspictureviewer.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dalnolor.kidspictureviewer.b.Photo;
import com.dalnolor.kidspictureviewer.c.BitmapLoader;

import java.lang.ref.WeakReference;

@SuppressWarnings("rawtypes")
class ThumbnailLoadTask extends AsyncTask {
	final ThumbnailGridAdapter grid;
	private final WeakReference imageViewReference;
	/**
	 * Set only when the background work begins, so until then cancelPotentialWork sees null and
	 * treats the task as loading some other photo.
	 */
	Photo item = null;

	public ThumbnailLoadTask(ThumbnailGridAdapter adapter, ImageView imageView) 
	{
		grid = adapter;
		imageViewReference = new WeakReference(imageView); 		
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap((Photo[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}
	
    protected Bitmap loadBitmap(Photo... params) 
    {   
    	item = params[0];
    	Bitmap bitmap;
    	
    	//get cached thumbnail
        bitmap = BitmapFactory.decodeFile(grid.getThumbnailFile(grid.context, item.getId() + ".jpg").toString());
        
        // A missing or unreadable saved thumbnail makes decodeFile return null, which triggers
        // decoding the full photo.
        if (bitmap == null) {       	
        	// decode image, and resize to target size 
        	bitmap = BitmapLoader.decodeSampled(item.getFilePath(), grid.itemWidth, grid.itemHeight );
	    	grid.saveBitmapToDisk(item,bitmap);
        }
        grid.addBitmapToMemoryCache(item, bitmap);
		return bitmap;
    }

    /**
     * Checking the view's task guards against a recycled cell that was handed to a newer load
     * after this one started.
     */
    protected void showBitmap( Bitmap data ) {
        if (isCancelled()) {
        	data = null;
        }

        if (imageViewReference != null && data != null) {
        	ImageView imageView = (ImageView)imageViewReference.get();
            ThumbnailLoadTask bitmapWorkerTask = grid.getBitmapWorkerTask(imageView);
            // Change bitmap only if this process is still associated with it
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(data);
            }
        }
    }

}
