/*
 * Timer task that dismisses the activity's pinDialog and then cancels its own timer. Any exception
 * is ignored, including the one thrown when pinDialog is null.
 */
package com.dalnolor.kidspictureviewer.activities;

import java.util.Timer;
import java.util.TimerTask;

class DismissProgressTimerTask extends TimerTask {

	final MainActivity activity;
	private final Timer timer;


	DismissProgressTimerTask(MainActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;
	}

	@Override
	public void run() {
		try {
			activity.pinDialog.dismiss();
		} catch (Exception ignored) {
		}
		timer.cancel();
	}
}
