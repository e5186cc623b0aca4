/*
 * Keeps one photo's checked flag, the adapter's running count of checked photos and its database
 * row in step with a grid checkbox: checking inserts the photo and unchecking deletes it.
 */
package com.dalnolor.kidspictureviewer.views;

import android.widget.CompoundButton;

import com.dalnolor.kidspictureviewer.b.Photo;

class CheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener{
	final ThumbnailGridAdapter grid;
	private final Photo item;
	CheckChangeListener(ThumbnailGridAdapter adapter_grid, Photo entry )
	{
		grid = adapter_grid;
		item = entry;			
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		item.setChecked(isChecked);
		if(isChecked) {
			grid.activeCount += 1;
			item.insert(grid.database);
		} else {
			grid.activeCount -= 1;
			item.delete(grid.database);
		}
	}	
}
