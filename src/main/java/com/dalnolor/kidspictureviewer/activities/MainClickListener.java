/*
 * Calls MainActivity.recordSound on each click, whichever view was clicked.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.view.View;

class MainClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.recordSound();
    }
}
