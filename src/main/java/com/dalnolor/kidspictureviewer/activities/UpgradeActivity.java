/*
 * Opens the store page for the license upgrade, behind a PIN when the child lock is on. Each
 * onResume either shows the PIN dialog, when the lock is enabled and a PIN is set, or opens the
 * store and finishes at once. The dialog's listeners and a 20 second Timer task are given this
 * activity, and onPause dismisses a dialog that is still showing. openUpgradePage calls
 * PinVerifier.allowPackage for the store package before starting the store intent.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolor.common.pin.PinVerifier;
import com.dalnolor.kidspictureviewer.AppTracker;
import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.R;

import java.util.Timer;

public class UpgradeActivity extends Activity {
	AlertDialog pinDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set after super.onCreate; any exception is logged and the
		// activity still starts.
		try {
			super.onCreate(savedInstanceState);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} catch (Exception e) {
			AppUtils.logException("onCreate", "UpgradeActivity",
					e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.log("onResume", "UpgradeActivity");
		// A PIN of -1 is treated as none set, so in that case the store opens without asking for a
		// PIN.
		if(AppUtils.isChildLockEnabled(getApplicationContext())
				&&  PinVerifier.getPin(getApplicationContext()) != -1){
			showPinDialog();
		}
		else{
		openUpgradePage();
		// finish follows straight away, so this activity stays on screen only while a PIN is being
		// asked for.
		finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.log("onDestroy", "UpgradeActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtils.log("onPause", "UpgradeActivity");
		// Dismissed on pause so that no dialog is left showing over a paused activity.
		if (pinDialog != null && pinDialog.isShowing()) {
			pinDialog.dismiss();
			pinDialog = null;
		}

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	final void showPinDialog() {
		// Builds the same dialog as SlideshowActivity's PIN dialog, but with no action value and a
		// dismiss task scheduled 20000 ms (20 s) later.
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
		builder.setPositiveButton("Ok", new UpgradePinListener(this,
				dialogTxtBox));
		builder.setNegativeButton("Cancel", new UpgradeCancelListener(this));
		pinDialog = builder.create();
		pinDialog.getWindow().setGravity(Gravity.TOP);
		dialogTxtBox.setOnFocusChangeListener(new UpgradeFocusListener(this));
		pinDialog.show();
		Timer dismissTimer = new Timer();
		dismissTimer.schedule(new UpgradeDismissTask(this, dismissTimer),
				20000);
	}
	         

	final void openUpgradePage() {
		try {
			// With the lock enabled, the store package is passed to PinVerifier.allowPackage
			// before the store is launched.
			if (AppUtils.isChildLockEnabled(this)) {
				PinVerifier.allowPackage(this, AppUtils.getStorePackage());
			}
			AppUtils.trackEvent("/upgradePage", this);

			String marketUrl = AppUtils.buildStoreUrl(false,
					"com.dalnolor.kidspictureviewer.license");
			// storeType 4 starts a store-specific action with a product code extra instead of a
			// URL. Only the URL branch marks a session as started, which
			// SlideshowActivity.onResume uses to check the license again.
			if(AppUtils.storeType == 4){
				Intent viewStore = new Intent();
				// NEW_TASK starts the store in its own task rather than on top of this activity.
				viewStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				viewStore.setAction("com.bn.sdk.shop.details");
				viewStore.putExtra("product_details_ean","2940043924179");
				startActivity(viewStore);	
			}
			else{
			Intent goToMarket = new Intent(Intent.ACTION_VIEW);
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			goToMarket.setData(Uri.parse(marketUrl));
			startActivity(goToMarket);
			AppTracker.setSessionStarted(true);
			}			
		} catch (Exception e) {
			AppUtils.logException("upgrade", "UpgradeActivity",
					e);
		}
	}

}
