/*
 * LRU cache from photos to thumbnail bitmaps that counts size in bytes, each entry weighing its
 * row bytes times its height, so maxSize is a byte budget.
 */
package com.dalnolor.kidspictureviewer.views;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.dalnolor.kidspictureviewer.b.Photo;

class BitmapSizeCache extends LruCache<Photo, Bitmap>{

		final ThumbnailGridAdapter grid;
				
		BitmapSizeCache(ThumbnailGridAdapter grid, int maxSize) {
			super(maxSize);
			this.grid = grid;
		}
		
		@Override
		protected int sizeOf(Photo item, Bitmap value)
		{
				return value.getRowBytes() * value.getHeight();
		}			
}
