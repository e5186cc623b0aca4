/*
 * A timer task that closes SlideshowActivity's unlockDialog if it is non-null and showing, then
 * cancels its own timer so it runs once.
 */
package com.dalnolor.kidspictureviewer.activities;

import java.util.Timer;
import java.util.TimerTask;

class SlideshowDialogDismissTask extends TimerTask {
    final SlideshowActivity activity;
    private final Timer timer;

    SlideshowDialogDismissTask(SlideshowActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Runs on the timer's thread. Any exception from the check or the dismiss is swallowed,
        // and the timer is cancelled either way.
        try {
            if (!(this.activity.unlockDialog == null || !this.activity.unlockDialog.isShowing())) {
                this.activity.unlockDialog.dismiss();
            }
        } catch (Exception e) {
        }
        this.timer.cancel();
    }
}
