// Stand-in for the CWAC camera library (not the library itself): a zoom request. a() sets the zoom
// level on the camera, then runs the completion Runnable.
package com.commonsware.cwac.camera;

import android.hardware.Camera;
import android.util.Log;

public class q {
    private final Camera camera;
    private final int level;
    private Runnable onComplete = null;

    q(Camera camera, int level) {
        this.camera = camera;
        this.level = level;
    }

    public q a(Runnable onComplete) {
        this.onComplete = onComplete;
        return this;
    }

    public void a() {
        try {
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                params.setZoom(Math.max(0, Math.min(level, params.getMaxZoom())));
                camera.setParameters(params);
            }
        } catch (RuntimeException e) {
            Log.w("CameraStandIn", "zoom failed", e);
        } finally {
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }
}
