/*
 * Timer task that dismisses the activity's unlockDialog, ignoring any exception, then cancels the
 * timer that scheduled it so nothing repeats.
 */
package com.dalnolor.kidspictureviewer.activities;

import java.util.Timer;
import java.util.TimerTask;

class DismissDialogTimerTask extends TimerTask {
	final MainActivity activity;
	private final Timer timer;

	DismissDialogTimerTask(MainActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;

	}

	@Override
	public void run() {
		try {
			activity.unlockDialog.dismiss();
		} catch (Exception e) {
		}
		timer.cancel();
	}
}
