/*
 * Click handler that saves the description and copies the trimmed description text into the
 * selected photo, if one exists. It then calls startSlideshowAt.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.view.View;

class SaveNameClickListener implements View.OnClickListener {
	final MainActivity activity;

	SaveNameClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveDescription();
		if (activity.selectedPhoto != null) {
			activity.selectedPhoto.setDescription(activity.descriptionText.getText().toString().trim());
		}
		activity.startSlideshowAt();
	}
}
