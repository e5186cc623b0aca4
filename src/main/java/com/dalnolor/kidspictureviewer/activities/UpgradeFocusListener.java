/*
 * Watches focus on a view of UpgradeActivity. On gaining focus, if pinDialog is set, its window's
 * soft input mode is set to always visible. Losing focus, or a null dialog, changes nothing.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.view.View;
import android.view.WindowManager;

class UpgradeFocusListener implements View.OnFocusChangeListener {
    final UpgradeActivity activity;

    UpgradeFocusListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && this.activity.pinDialog != null) {
            // The keyboard shows when the PIN field is focused.
            this.activity.pinDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
