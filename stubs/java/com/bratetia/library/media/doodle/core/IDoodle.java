/* Stand-in for the Doodle image editor library the app renamed to com.bratetia.library.media.doodle (no registry serves it). Called members only. */
package com.bratetia.library.media.doodle.core;

/** The drawing board as its items and listeners see it. */
public interface IDoodle {
    float getUnitSize();

    float getSize();

    IDoodleColor getColor();

    IDoodlePen getPen();

    void refresh();
}
