package com.dalnolor.kidspictureviewer.activities;

import java.util.Timer;
import java.util.TimerTask;

class UpgradeDismissTask extends TimerTask {
    final UpgradeActivity activity;
    private final Timer timer;

    UpgradeDismissTask(UpgradeActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Errors, such as a null pinDialog, are ignored; the timer is cancelled either way.
        try {
            this.activity.pinDialog.dismiss();
        } catch (Exception e) {
        }
        this.timer.cancel();
    }
}
