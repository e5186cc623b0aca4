/*
 * Paged slideshow of the application's photo list, with spoken or recorded descriptions, timed
 * auto-advance and key blocking for the child lock. With no microphone, onCreate creates a
 * TextToSpeech and waits for onInit to attach the adapter and speak; otherwise it attaches the
 * adapter at once and plays the current photo's description as an audio file. Each page change
 * speaks or plays the new photo and re-posts an AutoAdvanceRunnable on the handler. Unlicensed
 * users reaching position 10 or later see an upgrade dialog once. The pager adapter and the TTS
 * ready flag are static and are reset only by the instance whose adapter is held.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolor.common.pin.PinVerifier;
import com.dalnolor.kidspictureviewer.AppTracker;
import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.KidsPictureViewer;
import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.b.Photo;
import com.dalnolor.kidspictureviewer.c.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

public class SlideshowActivity extends FragmentActivity implements TextToSpeech.OnInitListener, ViewPager.OnPageChangeListener{
    /**
     * Static, so it outlives the activity; it is decoded again on each onCreate.
     */
    static Bitmap placeholderBitmap;
    ViewPager pager;
    /**
     * Static so that releasePagerAdapter can be called without an instance. It is cleared in the
     * onDestroy of the instance that set it.
     */
    private static SlidePagerAdapter pagerAdapter;
    /**
     * Set by onInit on success and read by speakCurrentDescription; reset only by the instance
     * whose adapter is released.
     */
    private static boolean ttsReady = false;
    private TextToSpeech tts;
    private boolean autoplay;
    private int startPosition;
    private boolean restoring;
    /**
     * Raw list taken from the application; items are cast to Photo wherever they are read.
     */
    ArrayList pictures;
    private Handler handler = new Handler();
    private SharedPreferences prefs;
    private long slideDuration;
    private MediaPlayer mediaPlayer;
    static String TAG = "SlideshowActivity";
    private KidsPictureViewer app;
    private int playCount;
    private boolean playCountShown;

	AlertDialog unlockDialog;
	AlertDialog pinDialog;
	private boolean upgradeShown = false;
	/**
	 * The single pending auto-advance, kept so it can be removed before a new one is posted, and
	 * when the activity pauses or is destroyed.
	 */
	private AutoAdvanceRunnable advanceTask;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	app = (KidsPictureViewer) getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference holds seconds and defaults to 5, which becomes 5000 ms for postDelayed.
        slideDuration = prefs.getInt("slideshow_duration", 5) * 1000;
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_grid_placeholder);
        setContentView(R.layout.slideshow);

        pager = (ViewPager) findViewById(R.id.slideshow_pager);
        // Assigning the static field here replaces any adapter from an older instance; that
        // instance's onDestroy then sees a different activity and leaves the adapter alone.
        pagerAdapter = new SlidePagerAdapter(this, getSupportFragmentManager());
        autoplay = getIntent().getBooleanExtra("extra_play_slideshow", true);
        startPosition = getIntent().getIntExtra("extra_start_position", 0);
        pictures = app.getPhotoList();
    	// playCount and playCountShown are only restored here; they keep their defaults on a first
    	// start.
    	if (savedInstanceState != null) {
        	playCount = savedInstanceState.getInt(STATE_PLAY_COUNT);
        	playCountShown = savedInstanceState.getBoolean(STATE_PLAY_COUNT_SHOWN);
        }
    	// Also tells onInit whether to move the pager to the start position.
    	restoring = savedInstanceState != null;

        // No microphone means the speech path: the pager gets no adapter until onInit runs.
        if(!MediaUtils.hasMicrophone(this))
        {
        tts = new TextToSpeech(this, this);
        }
        else
        {
        	pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(this);
            if (!restoring) {
                // On restore the pager keeps its own saved page, so the start position is applied
                // only on a first start.
                pager.setCurrentItem(startPosition);
            }
            int pos;
            if (savedInstanceState == null) {
            	pos = startPosition;
            } else {
            	pos = savedInstanceState.getInt(STATE_PAGE);
            }
            // The size check covers an empty list or a saved page past the end. The description of
            // a Photo is used here as a data source path for MediaPlayer.
            if(pictures.size() > pos && ((Photo) pictures.get(pos)).getDescription() != null){
             mediaPlayer = new MediaPlayer();
             // Every failure releases the player and nulls the field, so stopAudio later finds
             // nothing to stop.
             try {
				mediaPlayer.setDataSource(((Photo) pictures.get(pos)).getDescription());
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (SecurityException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (IOException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
			}
            }
            // With a single photo the slideshow never auto-advances.
            if (autoplay && pictures.size() > 1) {
            	advanceTask = new AutoAdvanceRunnable(this);
            	handler.postDelayed(advanceTask, slideDuration);
            }
        }
		// The screen stays on for the whole slideshow; onDestroy clears the flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		if (AppTracker.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
    }

    @Override
	protected void onResume() {
		super.onResume();
		try {
			// The license is checked once per session because the flag is cleared after the check.
			// Any exception is only logged, so resuming carries on.
			if (AppTracker.isSessionStarted()) {
				AppUtils.checkLicense(getApplicationContext());
				AppTracker.setSessionStarted(false);
			}
		} catch (Exception e) {
			AppUtils.logException("onResume::reevaluate_licnense", TAG, e);
		}
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		try {			
			if(tts != null) {
				tts.stop();
			}
			if (unlockDialog != null && unlockDialog.isShowing()) {
				unlockDialog.dismiss();
				unlockDialog = null;
			}			
			// Stops auto-advance while paused. onResume does not post it again, so advancing
			// resumes only on the next page change.
			this.handler.removeCallbacks(this.advanceTask);
			if (pinDialog != null && pinDialog.isShowing()) {
				pinDialog.dismiss();
				pinDialog = null;
			}
		} catch (Exception e) {
			// The finally block still runs stopAudio when this return is taken.
			return;
		} finally {			
			stopAudio();
		}
	}

    private static final String STATE_PAGE = "rotation_position";
	private static final String STATE_PLAY_COUNT = "rotation_play_count";
	private static final String STATE_PLAY_COUNT_SHOWN = "rotation_play_count_shown";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    // The page saved here is what onCreate reads back under STATE_PAGE to choose which
	    // description to play.
	    outState.putInt(STATE_PAGE, pager.getCurrentItem());
	    outState.putInt(STATE_PLAY_COUNT, playCount);
	    outState.putBoolean(STATE_PLAY_COUNT_SHOWN, playCountShown);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	       // Both are static: a slideshow started before this one's onDestroy has set its own, so
	       // only the instance that set the adapter releases it and resets them.
	       if (pagerAdapter != null && pagerAdapter.activity == this) {
	           releasePagerAdapter();
	           pagerAdapter = null;
	           // The next instance must wait for its own onInit.
	           ttsReady = false;
	       }
	       if(advanceTask != null) {
	    	   handler.removeCallbacks(advanceTask);
	       }
	       if(tts != null) {
	        tts.stop();
	        tts.shutdown();
	       }
	       getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	   }

    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed with a PIN dialog only when the child lock is enforced and the back
		// button is locked. Down presses of Home, Search and Call and up presses of Home and
		// Search are consumed, and every other key goes to the default dispatch.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN: {

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (AppUtils.isChildLockEnforced(this)
						&& AppUtils
								.isBackButtonLocked(getApplicationContext())) {
					AppUtils.log("back button locked", TAG);
					showPinDialog(1);
					return true;
				} else {
					AppUtils.log("back button not locked", TAG);
					return super.dispatchKeyEvent(event);
				}
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_SEARCH:
			case KeyEvent.KEYCODE_CALL:
				return true;
			}

			break;
		}
		case KeyEvent.ACTION_UP: {

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			}
			break;
		}
		}

		return super.dispatchKeyEvent(event);
	}
    
	/**
	 * pinDialog is replaced on each call. The PIN field uses a phone keypad with masked text, and
	 * its hint comes from PinVerifier. The action value is passed to SlideshowPinListener together
	 * with the text field.
	 */
	private void showPinDialog(int action) {
		pinDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.enter_pin, null);
		builder.setTitle(R.string.pin_request);
		builder.setMessage(R.string.pin_message);
		EditText dialogTxtBox = (EditText) layout.findViewById(R.id.pin);
		dialogTxtBox.setInputType(InputType.TYPE_CLASS_PHONE);
		dialogTxtBox.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		builder.setView(layout);
		final TextView hint = (TextView) layout
				.findViewById(R.id.pin_hintTextView);
		String pinHint = PinVerifier.getPinHint(getApplicationContext());
		hint.setText(pinHint);
		builder.setPositiveButton("Ok", new SlideshowPinListener(
				this, dialogTxtBox, action));
		builder.setNegativeButton("Cancel",
				new SlideshowDismissListener(this));
		pinDialog = builder.create();
		pinDialog.getWindow().setGravity(Gravity.TOP);
		dialogTxtBox
				.setOnFocusChangeListener(new SlideshowFocusListener(
						this));
		pinDialog.show();
		// A new Timer is made for each dialog, and its task, given this activity and that timer,
		// runs 15000 ms (15 s) later.
		Timer dismissTimer = new Timer();
		dismissTimer.schedule(new PasswordDialogDismissTask(this,
				dismissTimer), 15000);
	}
	
    private void stopAudio() {
		if(mediaPlayer != null) {
			// Pauses, stops and releases the player in that order, then nulls the field so a
			// second call does nothing.
			mediaPlayer.pause();
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
    
    private void playCurrentAudio() {
		if(pagerAdapter != null) {
		// Looks up the fragment for the current page; a missing fragment or photo means there is
		// nothing to play yet.
		SlideFragment fragment = pagerAdapter.getFragmentAt(pager.getCurrentItem());
		if (fragment == null || fragment.photo == null) return;
		String filePath = fragment.photo.getDescription();
		if (filePath != null) {
			// The previous recording is always stopped first, so only one player exists; a path
			// that does not exist leaves playback stopped.
			stopAudio();
			File fileToPlay = new File(filePath);
			if(fileToPlay.exists()) {
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(filePath);
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					mediaPlayer.release();
					mediaPlayer = null;
				} catch (IOException e) {
					e.printStackTrace();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		}
		}
	}

	@SuppressWarnings("deprecation")
    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    final Activity getActivity() {
        return this;
    }

	@SuppressWarnings("deprecation")
    @Override
    public void onPageSelected(int position) {
    	// Position 10 is the eleventh photo. The dialog appears once per instance, and on that
    	// page change nothing is spoken and no new advance task is posted.
    	if(!AppUtils.isLicensedVersion(this.getApplicationContext()) && !this.upgradeShown && position >= 10){
			this.upgradeShown = true;
			showUpgradeDialog();
		}
		else
		{
        speakOrPlayCurrent();
        if(autoplay) {
            // The pending task is removed before a new one is posted, so a manual swipe restarts
            // the full slide duration instead of adding a second timer.
            if(this.advanceTask != null) {
            	handler.removeCallbacks(this.advanceTask);
            }
            this.advanceTask = new AutoAdvanceRunnable(this);
            handler.postDelayed(advanceTask,slideDuration);
            
        }
	}
		}
	
	private void showUpgradeDialog() {
			try {
				unlockDialog = null;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.unlock, null);				
				builder.setTitle(R.string.unlock_msg);
				builder.setMessage(R.string.unlock_msg3);
				builder.setView(layout);				
				builder.setPositiveButton(R.string.unlock_now,
						new UnlockNowListener(this));
				builder.setNegativeButton(R.string.may_be_later,
						new MayBeLaterListener(this));
				// Not cancelable, so the back key does not close it; its dismiss task is scheduled
				// 200000 ms (200 s) later.
				builder.setCancelable(false);
				unlockDialog = builder.create();
				unlockDialog.getWindow().setGravity(Gravity.TOP);
				unlockDialog.show();
                Timer dismissTimer = new Timer();
                dismissTimer.schedule(new SlideshowDialogDismissTask(this,dismissTimer),
						200000);
				AppUtils.trackEvent("/MainActivityUnlockMessage",
						getApplicationContext());
			} catch (Exception e) {
				AppUtils.logException("showUpgradeDialog", TAG, e);
			}
		}

    private void speakOrPlayCurrent() {
		// Makes the same choice as onCreate: speech when there is no microphone, recorded audio
		// when there is one.
		if(!MediaUtils.hasMicrophone(this))
		{
	       speakCurrentDescription();
		}
		else
		{
			playCurrentAudio();
		}
	}
    
    /**
     * Static, so it acts on whichever adapter the static field holds at the time.
     */
    static void releasePagerAdapter(){
    	if(pagerAdapter != null) pagerAdapter.releaseFragments();
    }

    @SuppressWarnings({ "deprecation", "unused" })
	@Override
    public void onInit(int status) {
        // ttsReady stays false on failure, so nothing is spoken, but the pager is still set up and
        // auto-advance still starts.
        if(status == TextToSpeech.SUCCESS) {
            ttsReady = true;
        }
        pager.setOnPageChangeListener(this);
        // On the speech path the adapter is attached only here, which is why onCreate leaves the
        // pager empty in that case.
        pager.setAdapter(pagerAdapter);
        if (!restoring) {
            pager.setCurrentItem(startPosition);
        }
        speakCurrentDescription();
        // Uses the same rule as onCreate's microphone path: autoplay on and more than one photo.
        if(autoplay && pictures.size() > 1) {
        	advanceTask = new AutoAdvanceRunnable(this);
            handler.postDelayed(advanceTask,slideDuration);
        }
    }

    private void speakCurrentDescription() {
        try {
            if(pagerAdapter != null) {
            SlideFragment fragment = pagerAdapter.getFragmentAt(pager.getCurrentItem());
            if (fragment == null || fragment.photo == null) return;
            // ttsReady is static and set by onInit, while tts is this instance's own engine.
            if (ttsReady && fragment.photo.getDescription() != null) {
                tts.speak(fragment.photo.getDescription(), TextToSpeech.QUEUE_FLUSH, null);
            }
            }
        } catch (Exception e) {
            AppUtils.logException("speakCurrentDescription", TAG, e);
        }
    }
}
