// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.BitmapDescriptor
// (an icon handle; this one keeps the drawable resource id it was made from).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
