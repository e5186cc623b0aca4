/*
 * Preference screen built from R.xml.settings that reacts when the child lock box is changed.
 * Defaults are written on creation, and the change listener is registered only between onResume
 * and onPause. On each resume, a child lock that is enabled but not available is shown as
 * unchecked. Turning the box on disables AppTracker and calls AppUtils.enableChildLock.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.dalnolor.kidspictureviewer.AppTracker;
import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.controllers.ActionBarPreferenceActivity;

public class SettingsActivity extends ActionBarPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With false, the XML defaults are applied only when they have not been applied before.
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);
		addPreferencesFromResource(R.xml.settings);
		if (getResources().getBoolean(R.bool.settings_set_background)) {
			getListView().setBackgroundResource(R.drawable.photo_page_bg);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		if (AppUtils.isChildLockEnabled(this.getApplicationContext()) && !AppUtils.isChildLockAvailable(this.getApplicationContext())) {
			CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("childLockEnabled");
			// Unchecking fires onSharedPreferenceChanged, since the listener was registered just
			// above, but applyChildLock does nothing for an unchecked box.
			checkBoxPreference.setChecked(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		if (key.equals("childLockEnabled")) {
			applyChildLock();
		}
	}

	private void applyChildLock() {
		CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("childLockEnabled");
		// Only a checked box leads to any action; unchecking the box does not undo the lock here.
		if (checkBoxPreference != null && checkBoxPreference.isChecked()) {
			AppTracker.setEnabled(false);
			AppUtils.enableChildLock(this);
		}
	}

}
