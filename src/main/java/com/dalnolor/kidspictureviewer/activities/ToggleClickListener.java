/*
 * Click handler that toggles audio playback: it stops playback while mediaPlayer is set and starts
 * it otherwise.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final MainActivity activity;

	ToggleClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.mediaPlayer != null) {
			activity.stopPlayback();
		} else {
			activity.startPlayback();
		}
	}
}
