// Stand-in for the CWAC camera library (not the library itself): a picture request, holding the
// host and the flash mode to use (null keeps the camera's current mode).
package com.commonsware.cwac.camera;

public class m {
    final o host;
    String flashMode = null;

    public m(o host) {
        this.host = host;
    }

    public m a(String flashMode) {
        this.flashMode = flashMode;
        return this;
    }
}
