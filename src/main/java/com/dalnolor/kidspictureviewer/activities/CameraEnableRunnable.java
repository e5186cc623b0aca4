/*
 * Enables the camera fragment's zoom bar when run, without checking whether the camera supports
 * zoom.
 */
package com.dalnolor.kidspictureviewer.activities;

class CameraEnableRunnable implements Runnable {
    final CameraFragment camera;

    CameraEnableRunnable(CameraFragment camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        this.camera.zoomBar.setEnabled(true);
    }
}
