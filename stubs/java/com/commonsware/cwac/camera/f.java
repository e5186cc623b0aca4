// Stand-in for the CWAC camera library (not the library itself): picks a flash mode the camera
// supports.
package com.commonsware.cwac.camera;

import android.hardware.Camera;

import java.util.List;

public class f {
    /**
     * Returns the first of the given flash modes that the parameters list as supported, or null.
     */
    public static String a(Camera.Parameters params, String... modes) {
        List<String> supported = params.getSupportedFlashModes();
        if (supported == null) {
            return null;
        }
        for (String mode : modes) {
            if (supported.contains(mode)) {
                return mode;
            }
        }
        return null;
    }
}
