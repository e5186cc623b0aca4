// Stand-in for the CWAC camera library (not the library itself): builder for a camera host. The
// preview option is only stored.
package com.commonsware.cwac.camera;

public class p {
    private final o host;
    boolean preview = false;

    public p(o host) {
        this.host = host;
    }

    public p a(boolean preview) {
        this.preview = preview;
        return this;
    }

    public o a() {
        return host;
    }
}
