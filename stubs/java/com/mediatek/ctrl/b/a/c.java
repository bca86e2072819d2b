// Stand-in for the MediaTek FOTA version information, which the app names only by its renamed name
// com.mediatek.ctrl.b.a.c and only prints.
package com.mediatek.ctrl.b.a;

public class c {
    public final String version;

    public c(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "version=" + version;
    }
}
