/* Stand-in for the Doodle image editor library the app renamed to com.bratetia.library.media.doodle (no registry serves it). Called members only. */
package com.bratetia.library.media.doodle.core;

import android.graphics.Canvas;

/** One thing drawn on the picture, in picture coordinates. */
public interface IDoodleItem {
    IDoodlePen getPen();

    IDoodleColor getColor();

    void setColor(IDoodleColor color);

    float getSize();

    void setSize(float size);

    boolean isDoodleEditable();

    void setDoodleEditable(boolean editable);

    void draw(Canvas canvas);
}
