/*
 * Checks the text typed into the PIN field of UpgradeActivity's dialog. A match opens the upgrade
 * page and finishes the activity; a mismatch shows a short toast and calls showPinDialog.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.dalnolor.common.pin.PinVerifier;
import com.dalnolor.kidspictureviewer.R;

class UpgradePinListener implements DialogInterface.OnClickListener {
    final UpgradeActivity activity;
    private final EditText pinField;

    UpgradePinListener(UpgradeActivity activity, EditText inputPin) {
        this.activity = activity;
        this.pinField = inputPin;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String value = this.pinField.getText().toString();
        if (PinVerifier.verifyPin(this.activity.getApplicationContext(), value)) {
            this.activity.openUpgradePage();
            this.activity.finish();
            return;
        }
        Toast.makeText(this.activity.getApplicationContext(), R.string.incorrect_pin, Toast.LENGTH_SHORT).show();
        // The prompt is shown again after every wrong entry, with no limit on attempts here.
        this.activity.showPinDialog();
    }
}
