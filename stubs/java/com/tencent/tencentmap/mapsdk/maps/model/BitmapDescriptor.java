/* Stand-in for the Tencent map SDK: a marker icon, read from the resources when drawn. Called members only. */
package com.tencent.tencentmap.mapsdk.maps.model;

public class BitmapDescriptor {
    public final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
