/*
 * Serializable record for one picture folder: id, name and path from the constructor, plus
 * checked, position and count fields that toString shows as HTML-tagged text.
 */
package com.dalnolor.kidspictureviewer.b;

import java.io.Serializable;

public class Bucket implements Serializable {
    public long bucketId;
    public String name;
    public String path;
    public boolean checked = false;
    public int position;
    public int count;

    public Bucket(long bucketId, String name, String path) {
        this.bucketId = bucketId;
        this.name = name;
        this.path = path;
    }

    public String toString() {
        return ("<B>" + this.name + " (" + this.position + " of " + this.count + ")</B><BR>" + this.path);
    }
}
