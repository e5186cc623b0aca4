/*
 * Click handler that closes the dialog it belongs to and then calls AppTracker.setEnabled(true).
 * Any exception from either call is swallowed.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;

import com.dalnolor.kidspictureviewer.AppTracker;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.dismiss();
			AppTracker.setEnabled(true);
		} catch (Exception ignored) {
		}
	}
}
