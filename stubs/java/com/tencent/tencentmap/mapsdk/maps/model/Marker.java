/* Stand-in for the Tencent map SDK: a marker on the map; its height is its icon's. Called members only. */
package com.tencent.tencentmap.mapsdk.maps.model;

import android.content.Context;
import android.graphics.BitmapFactory;

public class Marker {
    private final MarkerOptions options;
    private int offsetX;
    private int offsetY;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public int getHeight(Context context) {
        if (options.icon == null) return 0;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), options.icon.resId, o);
        return Math.max(o.outHeight, 0);
    }

    public void setInfoWindowOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public int getInfoWindowOffsetX() {
        return offsetX;
    }

    public int getInfoWindowOffsetY() {
        return offsetY;
    }
}
