/*
 * Empty abstract base over PreferenceActivity for preference screens.
 */
package com.dalnolor.kidspictureviewer.controllers;

import android.preference.PreferenceActivity;

public abstract class ActionBarPreferenceActivity extends PreferenceActivity {
}
