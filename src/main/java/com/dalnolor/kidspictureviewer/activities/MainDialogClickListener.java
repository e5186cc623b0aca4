/*
 * Dismisses the dialog and passes the activity's getActivity() result to
 * AppUtils.handleKpIntegration. Any exception from either step is swallowed, so a failure shows no
 * message.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;

import com.dalnolor.kidspictureviewer.AppUtils;

class MainDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
            AppUtils.handleKpIntegration(this.activity.getActivity());
        } catch (Exception e) {
        }
    }
}
