/*
 * Finishes UpgradeActivity on any click of the attached dialog button; the dialog itself is not
 * touched here.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;

class UpgradeCancelListener implements DialogInterface.OnClickListener {
    final UpgradeActivity activity;

    UpgradeCancelListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        this.activity.finish();
    }
}
