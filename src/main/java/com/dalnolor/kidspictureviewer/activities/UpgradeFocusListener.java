package com.dalnolor.kidspictureviewer.activities;

import android.view.View;

class UpgradeFocusListener implements View.OnFocusChangeListener {
    final UpgradeActivity activity;

    UpgradeFocusListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && this.activity.pinDialog != null) {
            // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE: the keyboard shows when the PIN field is
            // focused.
            this.activity.pinDialog.getWindow().setSoftInputMode(5);
        }
    }
}
