/*
 * Draws an image span centred vertically on the surrounding text, with optional horizontal margins
 * added to the space it reserves in the line.
 */
package chat.message.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 带padding的ImageSpan
 *
 */
public class PaddedImageSpan extends ImageSpan {
    public final int leftMargin;
    public final int rightMargin;

    public PaddedImageSpan(Drawable drawable) {
        this(drawable, 0, 0);
    }

    public PaddedImageSpan(Drawable drawable, int leftMargin, int rightMargin) {
        super(drawable);
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float drawLeft = x + leftMargin;
        // Centres on the midpoint of ascent and descent around baseline y: for y 100, ascent -30,
        // descent 10 and a drawable 20 high, this gives (100+10+100-30)/2 - 10 = 80.
        int drawTop = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(drawLeft, drawTop);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Margins widen the reserved width, but draw shifts only by leftMargin, so rightMargin
        // just leaves trailing space.
        return super.getSize(paint, text, start, end, fm) + leftMargin + rightMargin;
    }
}
