/*
 * Serves as the entry screen: on first use it shows a choice between child-lock and standalone
 * mode, and otherwise it starts MainActivity straight away with request code 998. The static flags
 * hardExit and instanceActive are shared by all instances. A 999 result from MainActivity sets
 * hardExit and finishes this activity; the flag is cleared again in onDestroy, or in onResume,
 * which then finishes. A "mode" extra of "EXIT" makes the next resume show the exit text instead
 * of relaunching, and only once, since mode is then set to null.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnolor.kidspictureviewer.R;
import com.dalnolor.kidspictureviewer.AppTracker;
import com.dalnolor.kidspictureviewer.AppUtils;

public class LaunchActivity extends Activity {
    /**
     * Static so it outlives a single instance; set only by a 999 result, cleared in onResume or
     * onDestroy.
     */
    private static boolean hardExit = false;
    /**
     * Set by the first onCreate and cleared in onDestroy; a second instance only logs that one
     * exists.
     */
    private static boolean instanceActive = false;
    private AppUtils utils;
    private AppTracker screenHelper;
    private String mode = "LAUNCH";
    /**
     * Rebuilt in onCreate with the current time so log lines from separate instances can be told
     * apart.
     */
    private String tag = "LaunchActivity" + System.currentTimeMillis();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "LaunchActivity" + System.currentTimeMillis();
        AppUtils.logVerbose("onCreate", tag);

        screenHelper = AppTracker.getInstance(getApplicationContext());
        if (!LaunchActivity.instanceActive) {
            AppUtils.logVerbose("onCreate:First instance.", tag);
            LaunchActivity.instanceActive = true;
        } else {
            AppUtils.logVerbose("onCreate:Instance already exist.", tag);
        }

        utils = AppUtils.getInstance();

        setContentView(R.layout.launch);

        // Get the input mode
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing "mode" key leaves mode null, which onResume treats like LAUNCH by falling
            // through to initLayout.
            mode = extras.getString("mode");
        } else {
            mode = "LAUNCH";
        }

        screenHelper.setDispatchEnabled(false);

        Configuration config = getResources().getConfiguration();
        if (config != null) {
            screenHelper.setDispatchInterval(config.screenLayout);
        }

        AppTracker.setEnabled(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume follows onNewIntent, so updating mode here makes that resume act on the new
        // intent rather than the one from creation.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mode = extras.getString("mode");
        } else {
            mode = "LAUNCH";
        }
        AppUtils.logVerbose("onNewIntent", tag);
    }

    @Override
    public void onResume() {
        AppUtils.logVerbose("onResume", tag);
        super.onResume();
        AppUtils.logVerbose("onResume::hardExit: " + LaunchActivity.hardExit, tag);
        if (!LaunchActivity.hardExit) {
            LinearLayout progress = (LinearLayout) findViewById(R.id.loadingLayout);
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
            if (mode != null && mode.equalsIgnoreCase("EXIT")) {
                try {
                    RelativeLayout childLockLayout = (RelativeLayout) findViewById(R.id.childLockLayout);
                    // Nulling mode consumes the EXIT request, so the next resume goes to
                    // initLayout instead of showing this text again.
                    mode = null;
                    //Show the text
                    TextView textView = (TextView) findViewById(R.id.textViewExit);
                    textView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.INVISIBLE);
                    childLockLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    AppUtils.logException("onResume::Exit:", tag, e);
                }
            } else {
                initLayout();
            }
        } else {
            // The flag is reset before finishing so it cannot also finish a later instance.
            LaunchActivity.hardExit = false;
            finish();
        }
    }

    @Override
    public void onPause() {
        AppUtils.logVerbose("onPause", tag);
        super.onPause();
        try {
            // Hide the exit text again
            TextView textView = (TextView) findViewById(R.id.textViewExit);
            // Hiding the exit text on pause means it reappears only when another EXIT mode
            // arrives.
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception exp) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LaunchActivity.instanceActive = false;
        AppUtils.logVerbose("onDestory:Finishing", tag);
        LaunchActivity.hardExit = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.logVerbose("onConfigurationChanged", tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtils.logVerbose("onActivityResult", tag);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 998: {
                // 999 from the home screen requests a hard exit
                if (resultCode == 999) {
                    LaunchActivity.hardExit = true;
                    AppUtils.logVerbose("onActivityResult::hardExit", tag);
                    finish();
                }
                break;
            }
        }
    }

    public void btnClickHandler(View view) {
        try {
            Button btn = (Button) view;
            if (btn != null) {
                // Save the first time launch status.
                utils.setFirstTime(getApplicationContext(), false);
                if (btn.getId() == R.id.btnEnableChildLock) {
                    AppUtils.setChildLockEnabled(getApplicationContext(), true);
                    showKidsHome();
                    // Track launch event as ChildLock Enabled
                    AppUtils.trackEvent("/ChildLockEnabledMode", getApplicationContext());
                }
                // The two checks are independent, so a button with neither ID only clears the
                // first-time flag.
                if (btn.getId() == R.id.btnStandAlone) {
                    showKidsHome();
                    // Track launch event as StandAlone
                    AppUtils.trackEvent("/StandAloneMode", getApplicationContext());
                }
            }
        } catch (Exception exp) {
            AppUtils.logException("btnClickHandler", tag, exp);
        }
    }

    private void initLayout() {
        AppUtils.logVerbose("init", tag);
        LinearLayout progress = (LinearLayout) findViewById(R.id.loadingLayout);
        RelativeLayout childLockLayout = (RelativeLayout) findViewById(R.id.childLockLayout);
        // First time check goes here
        if (utils.isFirstTime(getApplicationContext())) {
            childLockLayout.setVisibility(View.VISIBLE);
            // Show the first-time tips
            TextView textView = (TextView) findViewById(R.id.textViewChildLock);
            textView.setText(R.string.firstTimeTips);
            progress.setVisibility(View.INVISIBLE);
        } else {
            progress.setVisibility(View.VISIBLE);
            childLockLayout.setVisibility(View.INVISIBLE);
            showKidsHome();
        }
    }

    private void showKidsHome() {
        try {
            // Send intent to start the activity
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // Request code 998 is the only one onActivityResult handles, which is where
            // MainActivity's 999 becomes a hard exit.
            startActivityForResult(intent, 998);
        } catch (Exception exp) {
            AppUtils.logException("showKidsHome", tag, exp);
        }
    }
}
