/*
 * A dialog button listener for SlideshowActivity with an empty handler, so pressing the button
 * triggers no action of its own.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.content.DialogInterface;

class SlideshowDismissListener implements DialogInterface.OnClickListener {
    final SlideshowActivity activity;

    SlideshowDismissListener(SlideshowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
