/*
 * Records the /MainActivityUnlockNow tracking event, then opens the upgrade page through AppUtils
 * with the activity's getActivity() result. The clicked dialog is dismissed only after that
 * request.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;

import com.dalnolor.kidspictureviewer.AppUtils;

class UnlockNowListener implements DialogInterface.OnClickListener {
    final SlideshowActivity activity;

    UnlockNowListener(SlideshowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        AppUtils.trackEvent("/MainActivityUnlockNow", this.activity.getApplicationContext());
        AppUtils.openUpgradePage(this.activity.getActivity());
        dialog.dismiss();
    }
}
