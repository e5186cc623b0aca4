/*
 * Dialog click handler that acts on the code given at construction. Code 1001 finishes the
 * activity, and every other code does nothing.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final int action;

	ExitDialogListener(MainActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (action) {
			case 1001:
				activity.finish();
				break;
		}
	}
}
