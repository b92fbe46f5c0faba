/* Stand-in for the Doodle image editor library the app renamed to com.bratetia.library.media.doodle (no registry serves it). Called members only. */
package com.bratetia.library.media.doodle;

import android.graphics.Color;
import android.graphics.Paint;

import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.doodle.core.IDoodleColor;
import com.bratetia.library.media.doodle.core.IDoodleItem;
import com.bratetia.library.media.doodle.core.IDoodlePen;

/** What every item keeps: its board, pen, colour and size. */
public abstract class DoodleItemBase implements IDoodleItem {
    protected final IDoodle doodle;
    private IDoodlePen pen;
    private IDoodleColor color;
    private float size;
    private boolean editable;

    protected DoodleItemBase(IDoodle doodle, IDoodlePen pen, IDoodleColor color, float size) {
        this.doodle = doodle;
        this.pen = pen;
        this.color = color;
        this.size = size;
    }

    @Override
    public IDoodlePen getPen() {
        return pen;
    }

    @Override
    public IDoodleColor getColor() {
        return color;
    }

    @Override
    public void setColor(IDoodleColor color) {
        this.color = color;
        refresh();
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
        refresh();
    }

    @Override
    public boolean isDoodleEditable() {
        return editable;
    }

    @Override
    public void setDoodleEditable(boolean editable) {
        this.editable = editable;
    }

    protected void refresh() {
        if (doodle != null) {
            doodle.refresh();
        }
    }

    protected int colorInt() {
        return color instanceof DoodleColor ? ((DoodleColor) color).getColor() : Color.RED;
    }

    protected Paint paint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colorInt());
        return paint;
    }
}
