/*
 * Shows a camera view inside a layout that also holds a zoom bar, a save button and a flash check
 * box, and turns taps on the save button into capture requests. newInstance stores the
 * front-camera choice in the arguments under FFC_EXTRA_KEY. d then installs a capture callback
 * built from this fragment and the value of c(). a places the view from the superclass inside the
 * inflated layout.
 */
package com.dalnolor.kidspictureviewer.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.commonsware.cwac.camera.a;
import com.commonsware.cwac.camera.m;
import com.commonsware.cwac.camera.p;
import com.dalnolor.kidspictureviewer.R;

public class CameraFragment extends a implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
  /**
   * Arguments key, prefixed with the full class name so it is unlikely to clash with keys put
   * there by other classes.
   */
  static final String FFC_EXTRA_KEY = CameraFragment.class.getName()+".USE_FFC";
  private boolean saving = false;
  String flashMode = null;
  SeekBar zoomBar = null;
  View saveButton = null;
  private CheckBox flashBox = null;
  
  /**
   * Puts useFfc into a fresh Bundle under FFC_EXTRA_KEY and hands that Bundle to b before the
   * fragment is returned.
   */
  static CameraFragment newInstance(boolean useFfc) {
    CameraFragment f = new CameraFragment();
    Bundle args = new Bundle();
    args.putBoolean(FFC_EXTRA_KEY, useFfc);
    f.b(args);
    return f;
  }
  
  @Override
  public void d(Bundle savedInstanceState) {
    super.d(savedInstanceState);
    b(true);
    this.a(new p(new CameraCaptureCallback(this,c())).a(true).a());
  }
  
  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass's view is added into the R.id.camera frame of the inflated layout, so the
    // layout is returned rather than that view, while the touch listener stays on the camera view
    // itself.
    View cameraView = super.a(inflater, container, savedInstanceState);
    cameraView.setOnTouchListener(new CameraTouchListener(this));
    View results = inflater.inflate(R.layout.camera_fragment,container, false);
    ViewGroup previewFrame = (ViewGroup) results.findViewById(R.id.camera);
    previewFrame.addView(cameraView);
    zoomBar = (SeekBar) results.findViewById(R.id.zoom);
    saveButton = results.findViewById(R.id.save);
    flashBox = (CheckBox) results.findViewById(R.id.flash);
    // The screen stays on for as long as the zoom bar is part of the shown layout.
    zoomBar.setKeepScreenOn(true);
    saveButton.setOnClickListener(this);
    return(results);
  }
  
  boolean isSaving() {
    return saving;
  }
  
  @Override
  public void onProgressChanged(SeekBar zoomBar, int progress, boolean fromUser) {
    // Only drags made by the user are acted on. The bar is disabled before the zoom request, which
    // carries a CameraEnableRunnable built from this fragment.
    if (fromUser) {
      this.zoomBar.setEnabled(false);
      this.a(this.zoomBar.getProgress()).a(new CameraEnableRunnable(this)).a();
    }
  }
  
  @Override
  public void onStartTrackingTouch(SeekBar arg0) {
  }
  
  @Override
  public void onStopTrackingTouch(SeekBar arg0) {
  }
  
  void takePicture() {
    // Disabled so that repeated taps do not start a second capture. flashMode is passed only when
    // the flash box is checked.
    saveButton.setEnabled(false);
    m request = new m(J());
    if (this.flashBox.isChecked()) {
      request.a(this.flashMode);
    }
    this.a(request);
  }
  
  @Override
  public void onClick(View view) {
    takePicture();
  }
  
}
