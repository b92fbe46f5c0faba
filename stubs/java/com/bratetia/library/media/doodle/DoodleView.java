/* Stand-in for the Doodle image editor library the app renamed to com.bratetia.library.media.doodle (no registry serves it). Called members only. */
package com.bratetia.library.media.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.doodle.core.IDoodleColor;
import com.bratetia.library.media.doodle.core.IDoodleItem;
import com.bratetia.library.media.doodle.core.IDoodlePen;

import java.util.ArrayList;
import java.util.List;

/**
 * The board: the picture fitted into the view, the items drawn over it (the eraser clears items,
 * not the picture), undo / redo, pinch zoom, and save of the picture with the items at its own size.
 */
public class DoodleView extends FrameLayout implements IDoodle {
    private final Bitmap bitmap;
    private final IDoodleListener listener;
    private final List<IDoodleItem> items = new ArrayList<>();
    private final List<IDoodleItem> redoItems = new ArrayList<>();
    private IDoodlePen pen = DoodlePen.BRUSH;
    private DoodleShape shape = DoodleShape.HAND_WRITE;
    private IDoodleColor color = new DoodleColor(Color.RED);
    private float size = -1;
    private boolean editMode;
    private boolean ready;
    private boolean drawableOutside;
    private float zoomerScale;
    private float minScale = 0.25f;
    private float maxScale = 5f;
    private float fitScale = 1f;
    private float centerX;
    private float centerY;
    private float doodleScale = 1f;
    private float transX;
    private float transY;
    private DoodleTouchDetector touchDetector;

    /**
     * The optimizeDrawing argument is ignored in this stub, which redraws the picture and every
     * item on each frame; in the library it turns on buffered drawing of items to speed up
     * drawing.
     */
    public DoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) w = Math.round(bitmap.getWidth() * scale);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) h = Math.round(bitmap.getHeight() * scale);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        fitScale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        centerX = (w - bitmap.getWidth() * fitScale) / 2;
        centerY = (h - bitmap.getHeight() * fitScale) / 2;
        if (!ready) {
            ready = true;
            if (size <= 0) size = 6 * getUnitSize();
            listener.onReady(this);
        }
        invalidate();
    }

    private float scale() {
        return fitScale * doodleScale;
    }

    /** View x to picture x. */
    public float toX(float touchX) {
        return (touchX - centerX - transX) / scale();
    }

    /** View y to picture y. */
    public float toY(float touchY) {
        return (touchY - centerY - transY) / scale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (!drawableOutside) canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(centerX + transX, centerY + transY);
        canvas.scale(scale(), scale());
        draw(canvas, bitmap);
        canvas.restore();
    }

    private void draw(Canvas canvas, Bitmap picture) {
        canvas.drawBitmap(picture, 0, 0, null);
        int layer = canvas.saveLayer(0, 0, picture.getWidth(), picture.getHeight(), null);
        for (IDoodleItem item : items) {
            item.draw(canvas);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDetector != null) {
            return touchDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setDefaultTouchDetector(DoodleTouchDetector detector) {
        this.touchDetector = detector;
    }

    /** Draws the items onto a copy of the picture at its own size and hands it to the listener. */
    public void save() {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(out), bitmap);
        listener.onSaved(this, out, this::refresh);
    }

    public void addItem(IDoodleItem item) {
        items.add(item);
        redoItems.clear();
        refresh();
    }

    public void removeItem(IDoodleItem item) {
        if (items.remove(item)) refresh();
    }

    public List<IDoodleItem> getAllItem() {
        return new ArrayList<>(items);
    }

    public int getItemCount() {
        return items.size();
    }

    public int getRedoItemCount() {
        return redoItems.size();
    }

    public boolean undo() {
        if (items.isEmpty()) return false;
        redoItems.add(items.remove(items.size() - 1));
        refresh();
        return true;
    }

    public boolean redo(int count) {
        int done = 0;
        while (done < count && !redoItems.isEmpty()) {
            items.add(redoItems.remove(redoItems.size() - 1));
            done++;
        }
        refresh();
        return done > 0;
    }

    public void clear() {
        items.clear();
        redoItems.clear();
        refresh();
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public float getUnitSize() {
        return fitScale > 0 ? 1 / fitScale : 1;
    }

    @Override
    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public IDoodleColor getColor() {
        return color;
    }

    public void setColor(IDoodleColor color) {
        this.color = color;
    }

    @Override
    public IDoodlePen getPen() {
        return pen;
    }

    public void setPen(IDoodlePen pen) {
        this.pen = pen;
    }

    public DoodleShape getShape() {
        return shape;
    }

    public void setShape(DoodleShape shape) {
        this.shape = shape;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refresh();
    }

    /**
     * Only stores the value in this stub, which shows no magnifier; in the library this sets the
     * zoom of the magnifier shown while drawing.
     */
    public void setZoomerScale(float zoomerScale) {
        this.zoomerScale = zoomerScale;
    }

    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
    }

    public void setDoodleMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setDoodleMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getDoodleScale() {
        return doodleScale;
    }

    /** Zooms the board, kept within the min and max scale, around the view point (px, py). */
    public void setDoodleScale(float scale, float px, float py) {
        scale = Math.max(minScale, Math.min(maxScale, scale));
        float x = toX(px);
        float y = toY(py);
        doodleScale = scale;
        transX = px - centerX - x * scale();
        transY = py - centerY - y * scale();
        refresh();
    }

    public void setDoodleTranslation(float x, float y) {
        transX = x;
        transY = y;
        refresh();
    }
}
