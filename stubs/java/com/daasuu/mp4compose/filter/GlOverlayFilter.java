/* Stand-in for Mp4Composer-android (com.daasuu.mp4compose): a filter that draws a canvas layer over each frame. */
package com.daasuu.mp4compose.filter;

import android.graphics.Canvas;

public abstract class GlOverlayFilter extends GlFilter {
    protected abstract void drawCanvas(Canvas canvas);
}
