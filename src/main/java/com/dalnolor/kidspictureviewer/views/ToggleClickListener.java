/*
 * Click handler that flips one checkbox, so tapping a thumbnail in selection mode works like
 * tapping its box and fires the box's change listener.
 */
package com.dalnolor.kidspictureviewer.views;

import android.view.View;
import android.widget.CheckBox;

class ToggleClickListener implements android.view.View.OnClickListener{
	final ThumbnailGridAdapter grid;
	private final CheckBox checkBox;
	
	ToggleClickListener(ThumbnailGridAdapter adapter_grid, CheckBox cb )
	{
		grid = adapter_grid;
		checkBox = cb;			
	}
	@Override
	public void onClick(View arg0) {
			checkBox.setChecked(!checkBox.isChecked());

	}	
}
