/*
 * Watches focus on a view of SlideshowActivity. When the view gains focus while pinDialog exists,
 * the dialog's window is set to always show the soft keyboard. Losing focus, or a null dialog,
 * changes nothing.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.view.View;
import android.view.WindowManager;

class SlideshowFocusListener implements View.OnFocusChangeListener {
    final SlideshowActivity activity;

    SlideshowFocusListener(SlideshowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && this.activity.pinDialog != null) {
            // The keyboard opens when the PIN field gains focus.
            this.activity.pinDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
