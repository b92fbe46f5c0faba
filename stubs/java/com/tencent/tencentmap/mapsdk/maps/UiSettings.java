/* Stand-in for the Tencent map SDK: map UI switches, kept as set. Called members only. */
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    float logoScale = 1f;
    boolean gestures = true;
    boolean scaleView = true;

    public void setLogoScale(float scale) {
        logoScale = scale;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gestures = enabled;
    }

    public void setScaleViewEnabled(boolean enabled) {
        scaleView = enabled;
    }
}
