/*
 * List adapter that shows each folder name with a folder icon to its left, renders the name string
 * as HTML and cuts long names with an ending ellipsis.
 */
package com.dalnolor.kidspictureviewer.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalnolor.kidspictureviewer.R;

import java.util.List;

public class FolderAdapter extends ArrayAdapter<String> 
{
	public FolderAdapter(Context context, int textViewResourceId,
			List<String> objects) 
	{
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		TextView view = (TextView ) super.getView(position, convertView,
				parent );
		// The base adapter has already filled the TextView from the item string, so the text is
		// read back and parsed as HTML, and any markup in a name becomes styling.
		view.setText(Html.fromHtml( view.getText().toString() ));
		view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_chooser, 0, 0, 0);
		view.setEllipsize(TextUtils.TruncateAt.END);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Ids are positions, so an id stays with its item only while the list order does not change.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
}
