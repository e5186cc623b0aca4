/*
 * Confirm-button handler for the PIN dialog. It checks the entered text with PinVerifier and, on
 * success, runs the menu action whose id was given at construction: exit, settings, edit-mode
 * toggle or folder selection. A wrong PIN only shows a short toast, and an id outside those four
 * does nothing.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.dalnolor.common.pin.PinVerifier;
import com.dalnolor.kidspictureviewer.R;

class PinConfirmClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final EditText text;
	private final int action;

	PinConfirmClickListener(MainActivity activity, EditText text, int action) {
		this.activity = activity;
		this.text = text;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String pin = text.getText().toString();
		if (PinVerifier.verifyPin(activity.getApplicationContext(), pin)) {
			switch (action) {
				case R.id.main_menu_exit:
					activity.exitApp();
					break;
				case R.id.main_menu_settings:
					activity.openSettings();
					break;
				case R.id.main_menu_edit:
					activity.toggleEditMode();
					break;
				case R.id.menu_refresh:
					activity.selectFolders(null);
					break;
			}
		} else {
			Toast.makeText(activity.getApplicationContext(), R.string.incorrect_pin, Toast.LENGTH_SHORT).show();
		}
	}
}
