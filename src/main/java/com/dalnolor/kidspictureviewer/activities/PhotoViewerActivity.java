/*
 * Full-screen viewer for one photo with pinch zoom and an optional spoken description. onCreate
 * links a ZoomController to the ImageZoomView through one shared zoom state, then starts a
 * PhotoLoadTask on the path extra. That task fills photo and, when needed, creates tts with this
 * activity as listener, so onInit speaks the description. descriptionPlayed survives rotation
 * through the saved state, so the description is not spoken again. onDestroy cancels any load,
 * shuts speech down and recycles the bitmap.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.c.MediaUtils;
import com.dalnolor.kidspictureviewer.views.ImageZoomView;
import com.dalnolor.kidspictureviewer.views.ZoomController;
import com.dalnolor.kidspictureviewer.views.ZoomTouchListener;

public class PhotoViewerActivity extends Activity implements
		TextToSpeech.OnInitListener {
	TextToSpeech tts;
	boolean descriptionPlayed;
	private String description;
	private ZoomTouchListener touchListener;

	ImageZoomView zoomView;
	private ZoomController zoomController;
	/**
	 * Written by PhotoLoadTask on a background thread and read on the UI thread once the task
	 * finishes.
	 */
	Bitmap photo;

	PhotoLoadTask loadTask;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_viewer);
		zoomController = new ZoomController();
		touchListener = new ZoomTouchListener(getApplicationContext());
		touchListener.setZoomControl(zoomController);
		zoomView = (ImageZoomView) findViewById(R.id.photo_viewer_img_zoom_view);
		// The view and the controller share one zoom state, and the view's aspect quotient is
		// given to the controller before resetZoomState notifies observers.
		zoomView.setZoomState(zoomController.getZoomState());
		zoomController.setAspectQuotient(zoomView.getAspectQuotient());
		resetZoomState();

		zoomView.setBackgroundResource(R.drawable.main_grid_placeholder);
		zoomView.setOnTouchListener(touchListener);
		description = getIntent().getStringExtra(
				"extra_photo_desciription");
		// A saved flag wins. On a first start with no description the flag is set to true so
		// nothing is spoken; otherwise it stays false until onInit runs.
		if (savedInstanceState != null) {
			descriptionPlayed = savedInstanceState
					.getBoolean(STATE_DESCRIPTION_PLAYED);
		} else if (description == null) {
			descriptionPlayed = true;
		}
		// The task is kept in loadTask so that onDestroy can cancel it while it is still running.
		loadTask = (PhotoLoadTask)new PhotoLoadTask(this).execute(getIntent().getStringExtra(
				"extra_photo_data"));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	private static final String STATE_DESCRIPTION_PLAYED = "rotation_is_description_played";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_DESCRIPTION_PLAYED, descriptionPlayed);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (tts != null) {
			tts.shutdown();
		}
		// The touch listener and the zoom state's observers are dropped together with the recycled
		// bitmap, and then MediaUtils.collectGarbage is called.
		if (photo != null) {
			photo.recycle();
			zoomView.setOnTouchListener(null);
			zoomController.getZoomState().deleteObservers();
			MediaUtils.collectGarbage();
		}
	}

	private void resetZoomState() {
		// Sets both offsets to 0.5 and the scale to 1, then calls notifyObservers on the shared
		// state so the view can pick up the reset.
		zoomController.getZoomState().setOffsetX(0.5f);
		zoomController.getZoomState().setOffsetY(0.5f);
		zoomController.getZoomState().setScale(1f);
		zoomController.getZoomState().notifyObservers();
	}

	public void onInit(int status) {
		// Marked as played even on error, so after a rotation a failed engine is not started
		// again.
		descriptionPlayed = true;
		switch (status) {
		case TextToSpeech.SUCCESS:
			// QUEUE_FLUSH drops anything already queued before this description is spoken.
			tts.speak(description, TextToSpeech.QUEUE_FLUSH, null);
			break;
		case TextToSpeech.ERROR:
			Toast.makeText(this, R.string.photo_viewer_e_init_failed,
					Toast.LENGTH_LONG).show();
			break;
		}
	}
}
