// Stand-in for the CWAC camera library (not the library itself): a fragment that shows the camera
// preview in a SurfaceView, opens the camera in onResume and releases it in onPause, and offers
// autofocus, zoom and picture taking to the host set with a(o).
package com.commonsware.cwac.camera;

import android.app.Activity;
import android.app.Fragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

public class a extends Fragment {
    private static final String TAG = "CameraStandIn";
    private o host = null;
    private Camera camera = null;
    private SurfaceHolder surface = null;

    public void b(Bundle args) {
        setArguments(args);
    }

    public Bundle b() {
        return getArguments();
    }

    public void b(boolean retain) {
        setRetainInstance(retain);
    }

    public Activity c() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    public void d(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView preview = new SurfaceView(getActivity());
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder;
                showPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surface = null;
            }
        });
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host == null || camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            host.a(c.NO_CAMERAS_REPORTED);
            return;
        }
        int id = 0;
        if (host.n()) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
        }
        try {
            camera = Camera.open(id);
            camera.setParameters(host.a(camera.getParameters()));
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot open camera " + id, e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            host.a(c.UNKNOWN);
            return;
        }
        showPreview();
    }

    @Override
    public void onPause() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void showPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
            if (surface != null) {
                camera.setPreviewDisplay(surface);
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot start the preview", e);
        }
    }

    public void a(o host) {
        this.host = host;
    }

    public o J() {
        return host;
    }

    /**
     * Starts an autofocus; the host's onAutoFocus gets the result (false at once when it cannot
     * start).
     */
    public void N() {
        if (camera == null || host == null) {
            return;
        }
        try {
            camera.autoFocus(host);
        } catch (RuntimeException e) {
            host.onAutoFocus(false, camera);
        }
    }

    /**
     * Whether the open camera supports zoom.
     */
    public boolean O() {
        return camera != null && camera.getParameters().isZoomSupported();
    }

    public q a(int level) {
        return new q(camera, level);
    }

    /**
     * Takes a picture with the request's flash mode; the jpeg bytes go to the request host's
     * a(m, byte[]).
     */
    public void a(final m request) {
        if (camera == null) {
            request.host.a(c.UNKNOWN);
            return;
        }
        try {
            if (request.flashMode != null) {
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(request.flashMode);
                camera.setParameters(params);
            }
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    request.host.a(request, data);
                    showPreview();
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot take the picture", e);
            request.host.a(c.UNKNOWN);
        }
    }
}
