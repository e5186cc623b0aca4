/*
 * Background service that watches the external image store for changes while it runs. Each start
 * records the start time in preferences and replaces the content observer with a new
 * PictureWatcherObserver, so only one is registered at a time. onDestroy unregisters it. onBind
 * returns null.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

public class PictureWatcherService extends Service {

	private ContentObserver observer;
	SharedPreferences prefs;

	/**
	 * Paths of the public Pictures and DCIM folders, built when the service object is created.
	 */
	String[] mediaDirectories = {
			Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).toString(),
			Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM).toString() };

	public PictureWatcherService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start stores the current time, in epoch seconds like MediaStore's, under "date_added".
		prefs.edit().putLong("date_added", System.currentTimeMillis() / 1000).commit();
		// Unregistering first keeps repeated starts from stacking observers on the same URI.
		if (null != observer) {
			getContentResolver().unregisterContentObserver(observer);
		}
		observer = new PictureWatcherObserver(this, new Handler());		
		getContentResolver().registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != observer) {
			getContentResolver().unregisterContentObserver(observer);
		}
	}
}
