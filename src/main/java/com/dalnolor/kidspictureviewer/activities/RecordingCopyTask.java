/*
 * Background task that moves a recorded audio file into the app folder and links it to the
 * selected photo. A progress dialog covers the copy. Afterwards, on success the copied path
 * becomes the photo's description and is saved to the database. On failure the description is
 * cleared and playback is disabled.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.c.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class RecordingCopyTask extends AsyncTask<String, Void, Void> {
	private ProgressDialog progressDialog;
	/**
	 * Set before the target file is opened, so it can hold a path even when the copy fails.
	 */
	String copiedPath;
	private boolean failed = false;
	final MainActivity activity;

	RecordingCopyTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, activity.getString(R.string.app_name), activity.getString(R.string.main_n_prepare_recording));
	}

	@Override
	protected Void doInBackground(String... params) {
		return copyFile(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onCopyFinished(result);
	}

	protected Void copyFile(String... params) {
		try {
			File recordedFile = new File(params[0]);
			InputStream inputStream = new FileInputStream(recordedFile);

			// Only the file name is kept, so "/x/rec/a.3gp" becomes the app folder plus "/a.3gp".
			// A path with no separator keeps its whole name, because lastIndexOf returns -1.
			copiedPath = activity.app.getAppFolder().toString() + File.separator + params[0].substring(params[0].lastIndexOf(File.separator) + 1, params[0].length());
			// Open the empty file as the target stream
			OutputStream outputStream = new FileOutputStream(copiedPath);

			int nBytes;
			byte[] bytesIn = new byte[1024];

			// The buffer moves 1024 bytes at a time, and read returns -1 at end of stream, which
			// ends the loop.
			while ((nBytes = inputStream.read(bytesIn)) > 0) {
				outputStream.write(bytesIn, 0, nBytes);
			}

			outputStream.flush();
			outputStream.close();
			inputStream.close();
			// The source file is removed only after the copy has been flushed and closed.
			recordedFile.delete();
			MediaUtils.deleteAudioFiles(new String[]{params[0]}, activity);
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
			failed = true;
		}
		return null;
	}

	protected void onCopyFinished(Void result) {
		super.onPostExecute(result);
		activity.recordingTask = null;
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		if (failed) {
			Toast.makeText(activity, R.string.main_e_prepare_recording_error, Toast.LENGTH_LONG).show();
			if (activity.selectedPhoto != null) {
				// On failure the description is cleared only in memory, and no database update
				// follows.
				activity.selectedPhoto.setDescription(null);
				activity.descriptionText.setText("");
				activity.playButton.setEnabled(false);
			}
		} else {
			if (activity.selectedPhoto != null) {
				activity.selectedPhoto.setDescription(copiedPath);
				activity.selectedPhoto.update(activity.database);
				activity.descriptionText.setText(copiedPath);
				activity.playButton.setEnabled(true);
			}
		}
	}
}
