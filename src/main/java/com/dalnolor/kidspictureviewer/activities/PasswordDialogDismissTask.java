package com.dalnolor.kidspictureviewer.activities;

import android.app.AlertDialog;

import java.util.Timer;
import java.util.TimerTask;

class PasswordDialogDismissTask extends TimerTask {
    final SlideshowActivity activity;
    private final Timer timer;
    // The dialog shown with this timer; a later one has its own timer.
    private final AlertDialog dialog;

    PasswordDialogDismissTask(SlideshowActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
        this.dialog = activity.pinDialog;
    }

    @Override
    public void run() {
        // Runs on the timer's thread. Any failure is ignored.
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
        }
        // The timer is cancelled either way, so it runs no further tasks.
        this.timer.cancel();
    }
}
