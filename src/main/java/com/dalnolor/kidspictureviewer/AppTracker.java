package com.dalnolor.kidspictureviewer;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Usage tracking. No analytics service stands behind it: screens are only logged while tracking
 * is enabled.
 */
public class AppTracker {
    public static int sdkVersion = Build.VERSION.SDK_INT;
    private static AppTracker instance;
    private static boolean enabled = true;
    private static boolean sessionStarted = false;
    private boolean dispatchEnabled = true;
    private int dispatchInterval;

    public static synchronized AppTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AppTracker();
        }
        return instance;
    }

    public static void setEnabled(boolean enabled) {
        AppTracker.enabled = enabled;
    }

    /**
     * Set while the store page is open, so the licence is checked again on return.
     */
    public static boolean isSessionStarted() {
        return sessionStarted;
    }

    public static void setSessionStarted(boolean started) {
        sessionStarted = started;
    }

    public void setDispatchEnabled(boolean dispatchEnabled) {
        this.dispatchEnabled = dispatchEnabled;
    }

    public void setDispatchInterval(int dispatchInterval) {
        this.dispatchInterval = dispatchInterval;
    }

    public void trackScreen(String name) {
        if (enabled) {
            Log.i("AppTracker", name);
        }
    }
}
