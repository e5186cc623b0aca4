/*
 * Handles a button of SlideshowActivity's PIN dialog. It reads the entered text, checks it with
 * PinVerifier.verifyPin and finishes the activity on a match. The action code selects a case, but
 * both branches finish the activity the same way.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.dalnolor.common.pin.PinVerifier;
import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.R;

class SlideshowPinListener implements DialogInterface.OnClickListener {
    /**
     * Action code from the caller; case 1 and every other value lead to the same finish.
     */
    private final int action;
    final SlideshowActivity activity;
    private final EditText pinField;

    SlideshowPinListener(SlideshowActivity activity, EditText inputPin, int action) {
        this.activity = activity;
        this.pinField = inputPin;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        try {
            // The text goes to verifyPin as typed, untrimmed; an empty field gives an empty
            // string.
            String value = this.pinField.getText().toString();
            if (PinVerifier.verifyPin(this.activity.getApplicationContext(), value)) {
                switch (this.action) {
                    case 1:
                        this.activity.finish();
                        return;
                    default:
                        this.activity.finish();
                        return;
                }
            }
            // Wrong PIN: a short toast, and the slideshow stays open.
            Toast.makeText(this.activity.getApplicationContext(), R.string.incorrect_pin, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Failures, such as from verifyPin or the toast, are logged under
            // SlideshowActivity.TAG, and the click ends without finishing.
            AppUtils.logException("showPasswordFields::OK", SlideshowActivity.TAG, e);
        }
    }
}
