/*
 * Backs a thumbnail grid whose images come from an in-memory LRU cache, or else from a background
 * task that reads a saved JPEG thumbnail or decodes the photo and saves one. While a load runs,
 * the cell's ImageView holds an AsyncDrawable pointing at its task, so a recycled cell can cancel
 * a stale load and a finished task can tell whether the cell still wants its bitmap. In selection
 * mode each cell also shows a checkbox whose listener updates the photo, activeCount and the
 * database passed alongside the mode.
 */
package com.dalnolor.kidspictureviewer.views;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.b.Photo;
import com.dalnolor.kidspictureviewer.c.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes a list of Photo data and populates a grid view with thumbnails using an LRUcache.
 * 
 */
public class ThumbnailGridAdapter extends ArrayAdapter <Object>
{
	/**
	 * Static, so the placeholder is decoded once and shared by every adapter instance.
	 */
	public static Bitmap placeholder;
	Context context;
	int itemWidth;
	int itemHeight;
	private boolean selectionMode;
	SQLiteDatabase database;
	/**
	 * Number of photos checked in this adapter, changed by CheckChangeListener as boxes are ticked
	 * and cleared.
	 */
	int activeCount;
	private LruCache bitmapCache;
	private ArrayList items;
	private LayoutInflater inflater;

	
	public ThumbnailGridAdapter(Context context, ArrayList items) { 
		super(context, R.layout.main_grid_item, items );
	
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		itemHeight = (int) context.getResources().getDimension(
				R.dimen.main_grid_column_height);
		itemWidth = (int) context.getResources().getDimension(
				R.dimen.main_grid_column_width);		
		
		if (placeholder == null)
		{
			placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_grid_placeholder);
		}
		
		// getMemoryClass is in megabytes; a memory class of 64 gives 67108864 bytes, so the cache
		// may hold 8388608 bytes of bitmaps.
		int mem = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024;
				
		int cachesize = mem / 8; //use an eighth of the allowed vm heap for image caching
		bitmapCache = new BitmapSizeCache(this, cachesize);			
	}
	
	public void clearCache() {
		bitmapCache.evictAll();
		MediaUtils.collectGarbage();
	}
	
	@Override public int getCount()
	{		
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	/**
	 * Items are held untyped, so every entry must be a Photo or this cast throws.
	 */
	public Photo getEntry( int position )
	{			
		return (Photo) items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return getEntry(position).getId(); 
	}
	
	public void setSelectionMode(boolean selectionMode, SQLiteDatabase db) {
		this.selectionMode = selectionMode;
		this.database = db;
	}
	
	@Override
	public android.view.View getView(int position,
			android.view.View convertView, android.view.ViewGroup parent) 
	{
		
	    Photo entry = getEntry(position);	    
	    if (convertView == null) {
	    	convertView = inflater.inflate(R.layout.main_grid_item, null, false );
		}
	    ImageView iv = (ImageView) convertView.findViewById(R.id.main_grid_item_img);
	    CheckBox cb = (CheckBox) convertView.findViewById(R.id.main_grid_item_cb);
	    if(selectionMode){
	    	cb.setVisibility(View.VISIBLE);
	    	// The listener is detached first because setChecked fires it, and on a recycled cell
	    	// the old listener would insert or delete the previous photo and change activeCount.
	    	cb.setOnCheckedChangeListener(null);
	    	cb.setChecked(entry.isChecked());
	    	cb.setOnCheckedChangeListener(new CheckChangeListener(this, entry));
	    	iv.setClickable(true);
	    	iv.setOnClickListener(new ToggleClickListener(this, cb));
	    } else {
	    	// A cell recycled from selection mode loses its box and its tap toggle.
	    	cb.setVisibility(View.GONE);
	    	iv.setOnClickListener(null);
	    	iv.setClickable(false);
	    }
        loadThumbnail(entry, iv );
		return convertView;
	}

	/**
	 * A cache hit is shown at once; otherwise a new task starts only when no task is already
	 * loading this same photo into this view, and the placeholder is set before execute so the
	 * view is linked to the task from the start.
	 */
	public void loadThumbnail( Photo data, ImageView imageView )
	{
		
		Bitmap bitmap = getBitmapFromMemoryCache(data);
		if (bitmap != null) {
			// Bitmap found in memory cache
			imageView.setImageBitmap(bitmap);			
		} else if (cancelPotentialWork(data, imageView)) {
			ThumbnailLoadTask task = new ThumbnailLoadTask(this, imageView);
			final AsyncDrawable ad = new AsyncDrawable(context.getResources(), placeholder, task );
			imageView.setImageDrawable(ad);
			task.execute(new Photo[]{data});
		}
	}

	/**
	 * Returns false only when the view's current task is loading the same Photo object, compared
	 * by identity; a task for a different photo is cancelled and true is returned.
	 */
	public static boolean cancelPotentialWork(Photo entry, ImageView imageView) {
		final ThumbnailLoadTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final Photo bitmapData = bitmapWorkerTask.item;
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData != entry) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	static ThumbnailLoadTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable ad = (AsyncDrawable) drawable;
				return ad.getTask();
			}
		}
		return null;
	}	

	/**
	 * The first bitmap cached for a photo is kept, and a null bitmap from a failed decode is never
	 * stored.
	 */
	public void addBitmapToMemoryCache(Photo data, Bitmap bitmap) {
		
		if (getBitmapFromMemoryCache(data) == null) {
			if (bitmap != null) {				
				bitmapCache.put(data, bitmap);
			}
		}
	}	

	/**
	 * Replaces any earlier thumbnail named after the photo id with a JPEG at quality 90; any
	 * failure is printed and ignored, leaving the caller's bitmap usable.
	 */
	public void saveBitmapToDisk(Photo data, Bitmap bmp) {
		try {
			
			File f = getThumbnailFile(context, data.getId() + ".jpg");
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap getBitmapFromMemoryCache(Photo data) {
		return (Bitmap) bitmapCache.get(data);
	}	

	/**
	 * Uses the external cache directory when external storage is mounted, else the internal one,
	 * and puts a .nomedia file in a newly made thumbnails folder so media scanners skip it.
	 */
	public static File getThumbnailFile(Context ctx, String fileName){
		String state = Environment.getExternalStorageState();
	    String	savePath;
	    if( Environment.MEDIA_MOUNTED.equals(state))
	    	savePath = ctx.getExternalCacheDir().getPath();
	    else
	    	savePath = ctx.getCacheDir().getPath();
	    
	    File dir = new File(savePath + File.separator + "thumbnails");
	    if (!dir.exists()){
			if (dir.mkdirs()){
				try {
					new File(dir.toString() + File.separator + ".nomedia").createNewFile();
				} catch (IOException e){
					e.printStackTrace();
				}
			}				
	    }
	    File file = new File(dir.getAbsolutePath() + File.separator + fileName);
        return file;
	}



}
