// Stand-in for the CWAC camera library (not the library itself): the camera host, which chooses the
// camera, adjusts its parameters, gets autofocus results and saves the picture.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class o implements Camera.AutoFocusCallback {
    private static final String TAG = "CameraStandIn";

    public o(Context context) {
    }

    /**
     * Whether to use the front-facing camera.
     */
    public boolean n() {
        return false;
    }

    public boolean g() {
        return false;
    }

    public boolean f() {
        return false;
    }

    /**
     * A new, unused file in the public DCIM folder, named from the current time.
     */
    public File k() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "Photo_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, name + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".jpg");
        }
        return file;
    }

    /**
     * Whether the saved image is handed to the media scanner.
     */
    public boolean o() {
        return true;
    }

    /**
     * Saves the jpeg bytes of a picture to k().
     */
    public void a(m request, byte[] image) {
        try {
            FileOutputStream out = new FileOutputStream(k());
            try {
                out.write(image);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            a(e);
        }
    }

    public void a(c reason) {
        Log.e(TAG, "Cannot use the camera: " + reason);
    }

    public void a(Exception e) {
        Log.e(TAG, "Cannot save the picture", e);
    }

    public Camera.Parameters a(Camera.Parameters params) {
        return params;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
