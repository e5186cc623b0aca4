/*
 * Dialog click handler with no effect, for buttons that need a listener but take no action of
 * their own.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	NoOpDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
