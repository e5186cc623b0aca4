package com.dalnolor.kidspictureviewer.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts CameraFragment. The saved picture's URI is set as the result (RESULT_OK) by
 * CameraCaptureCallback, so this activity passes it on as it is.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained fragment survives recreation, so it is added only the first time.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, CameraFragment.newInstance(false))
                    .commit();
        }
    }
}
