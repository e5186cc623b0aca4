/*
 * Customises the superclass's camera callbacks for CameraFragment. A captured picture's bytes are
 * written to the file from k(), scanned into the media store when o() is true, and its file URI is
 * set as an OK result on fragment.c(), which is then finished. When camera parameters are
 * prepared, the flash mode is chosen and the zoom bar is either wired to the camera's zoom range
 * or disabled. After autofocus, the save button is enabled. A failure of the superclass's kind
 * shows a long toast.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class CameraCaptureCallback extends com.commonsware.cwac.camera.o {
    final CameraFragment fragment;
    private Context context;

    public CameraCaptureCallback(CameraFragment cameraFragment, Context ctxt) {
        super(ctxt);
        this.fragment = cameraFragment;
        this.context = ctxt;
    }

    @Override
    public boolean n() {
        boolean open = false;
        // Returns true only when b() is non-null and its FFC_EXTRA_KEY flag is set; a missing key
        // gives false, getBoolean's default.
        if (this.fragment.b() == null) {
            return false;
        }
        Bundle args = this.fragment.b();
        if (args.getBoolean(CameraFragment.FFC_EXTRA_KEY)) {
            open = true;
        }
        return open;
    }

    @Override
    public boolean g() {
        return true;
    }

    @Override
    public void a(com.commonsware.cwac.camera.m picture, byte[] image) {
        File f = k();
        if (f.exists()) {
            f.delete();
        }
        try {
            // The bytes are flushed and the file descriptor synced before close, so the data is on
            // storage before the media scan and before the caller gets the URI.
            FileOutputStream fos = new FileOutputStream(f.getPath());
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(image);
            bos.flush();
            fos.getFD().sync();
            bos.close();
            // The scan request passes the MIME type explicitly and no callback, so it is not
            // awaited.
            if (o()) {
                MediaScannerConnection.scanFile(this.context, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            }
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(f));
            // The file URI goes back to the caller.
            this.fragment.c().setResult(Activity.RESULT_OK, intent);
            this.fragment.c().finish();
        } catch (IOException ioe) {
            // A write failure goes to the single-argument a() overload instead of setting a result
            // or finishing here.
            a(ioe);
        }
    }

    @Override
    public void a(com.commonsware.cwac.camera.c e) {
        super.a(e);
        Toast.makeText(this.fragment.c(), "Sorry, but you cannot use the camera now!", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public Camera.Parameters a(Camera.Parameters parameters) {
        // flashMode is set from f.a over the parameters and three mode names, given in this order.
        this.fragment.flashMode = com.commonsware.cwac.camera.f.a(parameters, "red-eye", "auto", "on");
        // The zoom bar is wired only when O() is true and the camera reports a maximum zoom above
        // 0; its range then runs from 0 to getMaxZoom and this fragment receives its changes.
        if (this.fragment.O() && parameters.getMaxZoom() > 0) {
            this.fragment.zoomBar.setMax(parameters.getMaxZoom());
            this.fragment.zoomBar.setOnSeekBarChangeListener(this.fragment);
        } else {
            this.fragment.zoomBar.setEnabled(false);
        }
        // The changes are made before the superclass's version runs, and its return value is
        // passed on.
        return super.a(parameters);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onAutoFocus(boolean success, Camera camera) {
        super.onAutoFocus(success, camera);
        // The save button is enabled after every autofocus callback, whether or not focus
        // succeeded.
        this.fragment.saveButton.setEnabled(true);
    }
}
