/*
 * Click handler that records the "/MainActivityUnlockNow" screen with the activity's tracker. It
 * then opens the upgrade page through AppUtils, using the activity's getActivity result.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;

import com.dalnolor.kidspictureviewer.AppUtils;

class UnlockNowClickListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    UnlockNowClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.tracker.trackScreen("/MainActivityUnlockNow");
        AppUtils.openUpgradePage(activity.getActivity());
    }
}
