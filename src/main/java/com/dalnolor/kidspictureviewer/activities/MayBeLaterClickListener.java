/*
 * Click handler that records the "/MainActivityMayBeLater" screen with the activity's tracker and
 * then finishes the activity.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;

class MayBeLaterClickListener implements android.content.DialogInterface.OnClickListener {
	final MainActivity activity;

	MayBeLaterClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.tracker.trackScreen("/MainActivityMayBeLater");
		activity.finish();
	}
}
