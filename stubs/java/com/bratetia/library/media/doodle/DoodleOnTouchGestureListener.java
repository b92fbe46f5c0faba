/* Stand-in for the Doodle image editor library the app renamed to com.bratetia.library.media.doodle (no registry serves it). Called members only. */
package com.bratetia.library.media.doodle;

import android.view.MotionEvent;

import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.doodle.core.IDoodleSelectableItem;
import com.bratetia.library.media.doodle.util.ScaleGestureDetectorApi27;

/**
 * What the board's gestures do: a drag draws with the pen and shape of the board, a tap with the
 * text pen asks for a new text, a pinch zooms the board (or resizes the selected item).
 */
public class DoodleOnTouchGestureListener {

    public interface ISelectionListener {
        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected);

        void onCreateSelectableItem(IDoodle doodle, float x, float y);
    }

    private final DoodleView doodle;
    private final ISelectionListener selectionListener;
    private IDoodleSelectableItem selectedItem;
    private boolean supportScaleItem = true;
    private DoodlePath currentPath;

    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener listener) {
        this.doodle = doodle;
        this.selectionListener = listener;
    }

    public IDoodleSelectableItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(IDoodleSelectableItem item) {
        IDoodleSelectableItem old = selectedItem;
        selectedItem = item;
        if (old != null && old != item) {
            selectionListener.onSelectedItem(doodle, old, false);
        }
        if (item != null && old != item) {
            selectionListener.onSelectedItem(doodle, item, true);
        }
        doodle.refresh();
    }

    public void setSupportScaleItem(boolean supportScaleItem) {
        this.supportScaleItem = supportScaleItem;
    }

    /** Back to the fitted picture: no zoom, no shift. */
    public void center() {
        doodle.setDoodleScale(1f, doodle.getWidth() / 2f, doodle.getHeight() / 2f);
        doodle.setDoodleTranslation(0, 0);
    }

    public boolean onSingleTapUp(MotionEvent e) {
        if (selectedItem != null) {
            setSelectedItem(null);
        } else if (doodle.getPen() == DoodlePen.TEXT) {
            selectionListener.onCreateSelectableItem(doodle, doodle.toX(e.getX()), doodle.toY(e.getY()));
        }
        return true;
    }

    public boolean onScroll(MotionEvent down, MotionEvent move) {
        if (doodle.isEditMode() || doodle.getPen() == DoodlePen.TEXT) {
            return false;
        }
        if (currentPath == null) {
            currentPath = new DoodlePath(doodle, doodle.getPen(), doodle.getShape(), doodle.getColor().copy(),
                    doodle.getSize(), doodle.toX(down.getX()), doodle.toY(down.getY()));
            doodle.addItem(currentPath);
        }
        currentPath.lineTo(doodle.toX(move.getX()), doodle.toY(move.getY()));
        doodle.refresh();
        return true;
    }

    public void onScrollEnd() {
        currentPath = null;
    }

    public boolean onScale(ScaleGestureDetectorApi27 detector) {
        if (supportScaleItem && selectedItem != null) {
            selectedItem.setSize(selectedItem.getSize() * detector.getScaleFactor());
        } else {
            doodle.setDoodleScale(doodle.getDoodleScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        }
        return true;
    }
}
