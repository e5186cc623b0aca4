package com.dalnolor.kidspictureviewer.activities;

import android.app.AlertDialog;

import java.util.Timer;
import java.util.TimerTask;

class UpgradeDismissTask extends TimerTask {
    final UpgradeActivity activity;
    private final Timer timer;
    // The dialog shown with this timer; a later one has its own timer.
    private final AlertDialog dialog;

    UpgradeDismissTask(UpgradeActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
        this.dialog = activity.pinDialog;
    }

    @Override
    public void run() {
        // Errors are ignored; the timer is cancelled either way.
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
        }
        this.timer.cancel();
    }
}
