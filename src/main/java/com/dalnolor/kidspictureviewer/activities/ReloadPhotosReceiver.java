/*
 * Broadcast receiver that, on any intent, starts a new photo load from the first row and stores it
 * as the activity's loadTask.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadPhotosReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ReloadPhotosReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadTask = (PhotoLoadTask2) new PhotoLoadTask2(activity).execute(0);
    }
}
