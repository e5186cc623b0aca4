/*
 * Records the /MainActivityMayBeLater tracking event, scrolls the slideshow pager back to the
 * first picture with animation, then dismisses the clicked dialog.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;

import com.dalnolor.kidspictureviewer.AppUtils;

class MayBeLaterListener implements DialogInterface.OnClickListener {
    final SlideshowActivity activity;

    MayBeLaterListener(SlideshowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        AppUtils.trackEvent("/MainActivityMayBeLater", this.activity.getApplicationContext());
        this.activity.pager.setCurrentItem(0, true);
        dialog.dismiss();
    }
}
