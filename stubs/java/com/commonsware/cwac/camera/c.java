// Stand-in for the CWAC camera library (not the library itself): the reason the camera could not
// be used, handed to the host's a(c).
package com.commonsware.cwac.camera;

public enum c {
    NO_CAMERAS_REPORTED,
    UNKNOWN
}
