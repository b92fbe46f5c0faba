/* Stand-in for the Doodle image editor library the app renamed to com.bratetia.library.media.doodle (no registry serves it). Called members only. */
package com.bratetia.library.media.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.doodle.core.IDoodleColor;
import com.bratetia.library.media.doodle.core.IDoodlePen;

/** A stroke of the hand or a shape (arrow, rectangle, ellipse) from its start to its end point. */
public class DoodlePath extends DoodleItemBase {
    private final DoodleShape shape;
    private final Path path = new Path();
    private final float sx;
    private final float sy;
    private float ex;
    private float ey;

    public DoodlePath(IDoodle doodle, IDoodlePen pen, DoodleShape shape, IDoodleColor color, float size, float x, float y) {
        super(doodle, pen, color, size);
        this.shape = shape;
        this.sx = this.ex = x;
        this.sy = this.ey = y;
        path.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        path.quadTo(ex, ey, (ex + x) / 2, (ey + y) / 2);
        ex = x;
        ey = y;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getSize());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (getPen() == DoodlePen.ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        switch (shape) {
            case HOLLOW_RECT:
                canvas.drawRect(Math.min(sx, ex), Math.min(sy, ey), Math.max(sx, ex), Math.max(sy, ey), paint);
                break;
            case HOLLOW_CIRCLE:
                canvas.drawOval(new RectF(Math.min(sx, ex), Math.min(sy, ey), Math.max(sx, ex), Math.max(sy, ey)), paint);
                break;
            case ARROW:
                canvas.drawLine(sx, sy, ex, ey, paint);
                double angle = Math.atan2(ey - sy, ex - sx);
                float head = getSize() * 4;
                for (double side : new double[]{Math.PI / 6, -Math.PI / 6}) {
                    canvas.drawLine(ex, ey, (float) (ex - head * Math.cos(angle + side)),
                            (float) (ey - head * Math.sin(angle + side)), paint);
                }
                break;
            default:
                Path p = new Path(path);
                p.lineTo(ex, ey);
                canvas.drawPath(p, paint);
        }
    }
}
