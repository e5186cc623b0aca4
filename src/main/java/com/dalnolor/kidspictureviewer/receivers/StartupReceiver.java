/*
 * Broadcast receiver that starts PictureWatcherService on each broadcast it gets. It logs the call
 * verbosely, and it logs any exception instead of letting it leave onReceive.
 */
package com.dalnolor.kidspictureviewer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnolor.kidspictureviewer.AppUtils;
import com.dalnolor.kidspictureviewer.activities.PictureWatcherService;

public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppUtils.logVerbose("onReceive", "KPVStartupReceiver");
            Intent pictureWatcherServiceIntent = new Intent(context, PictureWatcherService.class);
            context.startService(pictureWatcherServiceIntent);
        } catch (Exception e) {
            AppUtils.logException("onReceive", "KPVStartupReceiver", e);
        }
    }
}
