package com.dalnolor.kidspictureviewer.activities;

import java.util.Timer;
import java.util.TimerTask;

class PasswordDialogDismissTask extends TimerTask {
    final SlideshowActivity activity;
    private final Timer timer;

    PasswordDialogDismissTask(SlideshowActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Runs on the timer's thread. Any failure, including a null pinDialog, is ignored.
        try {
            this.activity.pinDialog.dismiss();
        } catch (Exception e) {
        }
        // The timer is cancelled either way, so it runs no further tasks.
        this.timer.cancel();
    }
}
