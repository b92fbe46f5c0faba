/*
 * Binds R.layout.belrinor_zoom, whose tree must contain a ZoomLayout with ID zoom_view and a
 * FrameLayout with ID content_frame. inflate builds the tree and passes its root to bind, which
 * verifies both views by ID before building the instance, so neither field is ever null.
 */
package belrinor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.bratetia.module.belrinor.widget.ZoomLayout;
import com.bratetia.yst.R;

/**
 * View binding of layout/belrinor_zoom (the aux-stream page).
 */
public final class ZoomBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ZoomLayout zoomView;
    public final FrameLayout contentFrame;

    private ZoomBinding(FrameLayout rootView, ZoomLayout zoomView, FrameLayout contentFrame) {
        this.rootView = rootView;
        this.zoomView = zoomView;
        this.contentFrame = contentFrame;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ZoomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ZoomBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Adding the root after inflation, instead of inflating it attached, keeps the returned
        // root the inflated view; a null parent with attachToParent true fails in addView.
        View root = inflater.inflate(R.layout.belrinor_zoom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * zoom_view is checked first, so if both views are missing the message names only zoom_view.
     */
    public static ZoomBinding bind(View rootView) {
        int id;
        id = R.id.zoom_view;
        ZoomLayout zoomView = rootView.findViewById(id);
        if (zoomView == null) {
            throw missing(rootView, id);
        }
        id = R.id.content_frame;
        FrameLayout contentFrame = rootView.findViewById(id);
        if (contentFrame == null) {
            throw missing(rootView, id);
        }
        // Requires the layout's top element to be a FrameLayout, or throws ClassCastException.
        return new ZoomBinding((FrameLayout) rootView, zoomView, contentFrame);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
