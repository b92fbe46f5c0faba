/* Stand-in for the Doodle image editor library the app renamed to com.bratetia.library.media.doodle (no registry serves it). Called members only. */
package com.bratetia.library.media.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.doodle.core.IDoodleColor;
import com.bratetia.library.media.doodle.core.IDoodleSelectableItem;

/** A text at a point of the picture; its size is the font size. */
public class DoodleText extends DoodleItemBase implements IDoodleSelectableItem {
    private String text;
    /**
     * The position is fixed once built in this stub; in the library a text item can be moved and
     * rotated once it is selected.
     */
    private final float x;
    private final float y;

    public DoodleText(IDoodle doodle, String text, float size, IDoodleColor color, float x, float y) {
        super(doodle, DoodlePen.TEXT, color, size);
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        refresh();
    }

    private Paint textPaint() {
        Paint paint = paint();
        paint.setTextSize(getSize());
        return paint;
    }

    /** The text's box: its top-left corner is the point it was placed at. */
    public Rect getBounds() {
        Rect rect = new Rect();
        Paint paint = textPaint();
        paint.getTextBounds(text, 0, text.length(), rect);
        int width = (int) Math.ceil(paint.measureText(text));
        Paint.FontMetrics fm = paint.getFontMetrics();
        rect.set((int) x, (int) y, (int) x + width, (int) Math.ceil(y + fm.descent - fm.ascent));
        return rect;
    }

    @Override
    public boolean contains(float px, float py) {
        return text != null && getBounds().contains((int) px, (int) py);
    }

    @Override
    public void draw(Canvas canvas) {
        if (text == null) return;
        Paint paint = textPaint();
        canvas.drawText(text, x, y - paint.getFontMetrics().ascent, paint);
    }
}
