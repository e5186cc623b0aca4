/*
 * Focus listener that, when its view gains focus while pinDialog exists, sets the dialog window to
 * keep the soft keyboard visible. Losing focus changes nothing.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.view.View;
import android.view.WindowManager;

class SoftInputFocusListener implements View.OnFocusChangeListener {
	final MainActivity activity;

	SoftInputFocusListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus && activity.pinDialog != null) {
			activity.pinDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
