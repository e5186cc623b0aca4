/*
 * Timer task that dismisses one alert dialog when it runs, logging any failure through AppUtils,
 * and then cancels its timer so the task runs only once.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.app.AlertDialog;

import com.dalnolor.kidspictureviewer.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

class DismissAlertTimerTask extends TimerTask {
	final MainActivity activity;
	private final AlertDialog dialog;
	private final Timer timer;

	DismissAlertTimerTask(MainActivity activity, AlertDialog dialog, Timer timer) {
		this.activity = activity;
		this.dialog = dialog;
		this.timer = timer;
	}

	@Override
	public void run() {
		try {
			dialog.dismiss();
		} catch (Exception ex) {
			AppUtils.logException("openOptionsHelpDialog", "MainActivity", ex);
		}
		// This runs after the dismiss attempt even when dismiss threw an exception, so the timer
		// still stops.
		timer.cancel();
	}
}
