/*
 * Calls the camera fragment's N() on every touch of the view it is attached to.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.view.MotionEvent;
import android.view.View;

class CameraTouchListener implements View.OnTouchListener {
    final CameraFragment camera;

    CameraTouchListener(CameraFragment camera) {
        this.camera = camera;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.camera.N();
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
