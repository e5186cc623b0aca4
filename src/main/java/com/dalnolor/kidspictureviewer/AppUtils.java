package com.dalnolor.kidspictureviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dalnolor.common.pin.PinVerifier;
import com.dalnolor.kidspictureviewer.activities.UpgradeActivity;

/**
 * Logging, the settings that res/xml/settings.xml declares, the child lock, the licence and the
 * store.
 */
public class AppUtils {
    /**
     * The store this copy is sold through: 1 opens the market URL, 4 the shop intent.
     */
    public static int storeType = 1;
    private static final String LICENSE_PACKAGE = "com.dalnolor.kidspictureviewer.license";
    private static final String CHILD_LOCK_APP_PACKAGE = "com.dalnolor.childlock";
    private static AppUtils instance;
    private static Boolean licensed;

    public static synchronized AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    public static void log(String message, String tag) {
        Log.d(tag, message);
    }

    public static void logVerbose(String message, String tag) {
        Log.v(tag, message);
    }

    public static void logException(String message, String tag, Exception e) {
        Log.e(tag, message, e);
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isFirstTime(Context context) {
        return prefs(context).getBoolean("first_time", true);
    }

    public void setFirstTime(Context context, boolean firstTime) {
        prefs(context).edit().putBoolean("first_time", firstTime).commit();
    }

    public static boolean isChildLockEnabled(Context context) {
        return prefs(context).getBoolean("childLockEnabled", false);
    }

    public static void setChildLockEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("childLockEnabled", enabled).commit();
    }

    /**
     * Turns the lock on; until a PIN is set it is not available, and the user is told so.
     */
    public static void enableChildLock(Context context) {
        setChildLockEnabled(context, true);
        if (!isChildLockAvailable(context)) {
            Toast.makeText(context, R.string.child_lock_needs_pin, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The lock is available once a PIN is set.
     */
    public static boolean isChildLockAvailable(Context context) {
        return PinVerifier.getPin(context) != -1;
    }

    public static boolean isChildLockEnforced(Context context) {
        return isChildLockEnabled(context) && isChildLockAvailable(context);
    }

    public static boolean isBackButtonLocked(Context context) {
        return prefs(context).getBoolean("back_button_locked", true);
    }

    public static boolean isAutoAddEnabled(Context context) {
        return prefs(context).getBoolean("auto_add", true);
    }

    public static boolean isFolderAutoAddEnabled(Context context) {
        return prefs(context).getBoolean("folder_auto_add", true);
    }

    public static boolean isCameraAutoAdd(Context context) {
        return prefs(context).getBoolean("camera_auto_add", true);
    }

    public static boolean isCameraShown(Context context) {
        return prefs(context).getBoolean("camera_shown", true);
    }

    public static void trackEvent(String name, Context context) {
        AppTracker.getInstance(context).trackScreen(name);
    }

    /**
     * The licence is checked once and then remembered, until checkLicense runs again.
     */
    public static boolean isLicensedVersion(Context context) {
        if (licensed == null) {
            checkLicense(context);
        }
        return licensed;
    }

    /**
     * The copy is licensed while the licence package is installed.
     */
    public static boolean checkLicense(Context context) {
        try {
            context.getPackageManager().getPackageInfo(LICENSE_PACKAGE, 0);
            licensed = true;
        } catch (PackageManager.NameNotFoundException e) {
            licensed = false;
        }
        return licensed;
    }

    public static String getStorePackage() {
        return "com.android.vending";
    }

    public static String buildStoreUrl(boolean web, String packageName) {
        return (web ? "https://play.google.com/store/apps/details?id=" : "market://details?id=") + packageName;
    }

    public static void openUpgradePage(Activity activity) {
        activity.startActivity(new Intent(activity, UpgradeActivity.class));
    }

    /**
     * Hands over to the separate child-lock app: starts it where installed, else opens its store
     * page.
     */
    public static void handleKpIntegration(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(CHILD_LOCK_APP_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildStoreUrl(false, CHILD_LOCK_APP_PACKAGE)));
        }
        activity.startActivity(intent);
    }
}
