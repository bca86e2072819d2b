// Stand-in for a nested listener of Google Play services Maps' GoogleMap that the app names only
// by its renamed form com.google.android.gms.maps.c.a (the renamed GoogleMap itself is called by
// its readable name GoogleMap in the app). GoogleMap.a(c.a) registers it; the map calls a()
// once its view has been laid out.
package com.google.android.gms.maps;

public final class c {
    private c() {
    }

    public interface a {
        void a();
    }
}
