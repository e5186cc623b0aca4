package com.dalnolor.common.pin;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * The child lock's PIN, kept in the app's settings ("child_lock_pin" and its hint).
 */
public class PinVerifier {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return the PIN, or -1 while none is set
     */
    public static int getPin(Context context) {
        try {
            return Integer.parseInt(prefs(context).getString("child_lock_pin", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String getPinHint(Context context) {
        return prefs(context).getString("child_lock_pin_hint", "");
    }

    /**
     * True only when a PIN is set and the typed value is that number.
     */
    public static boolean verifyPin(Context context, String value) {
        int pin = getPin(context);
        try {
            return pin != -1 && Integer.parseInt(value.trim()) == pin;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Records the package that the child lock lets the user leave to.
     */
    public static void allowPackage(Context context, String packageName) {
        prefs(context).edit().putString("child_lock_allowed_package", packageName).commit();
    }

    /**
     * Whether the app may read the pictures on external storage.
     */
    public static boolean hasAccess(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
