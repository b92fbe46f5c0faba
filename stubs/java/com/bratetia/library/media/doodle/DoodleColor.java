/* Stand-in for the Doodle image editor library the app renamed to com.bratetia.library.media.doodle (no registry serves it). Called members only. */
package com.bratetia.library.media.doodle;

import com.bratetia.library.media.doodle.core.IDoodleColor;

public class DoodleColor implements IDoodleColor {
    private final int color;

    public DoodleColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public DoodleColor copy() {
        return new DoodleColor(color);
    }
}
