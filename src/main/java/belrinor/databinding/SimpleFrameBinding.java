/*
 * Holds typed references to the views of R.layout.belrinor_simple_frame: two FrameLayout
 * containers and a TextView. inflate builds the tree and hands its root to bind, which checks each
 * child by ID before the private constructor runs, so no public field of an instance is null.
 */
package belrinor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.bratetia.yst.R;

/**
 * View binding of layout/belrinor_simple_frame (the remote video page).
 */
public final class SimpleFrameBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final FrameLayout firstFrame;
    public final FrameLayout secondFrame;
    public final TextView titleText;

    private SimpleFrameBinding(FrameLayout rootView, FrameLayout firstFrame, FrameLayout secondFrame, TextView titleText) {
        this.rootView = rootView;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.titleText = titleText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static SimpleFrameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SimpleFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false here and calling addView afterward keeps the returned root the inflated
        // view; attachToParent true with a null parent throws in addView.
        View root = inflater.inflate(R.layout.belrinor_simple_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks first_frame, then second_frame, then title_text; the first one absent ends the call
     * with an exception that names it.
     */
    public static SimpleFrameBinding bind(View rootView) {
        int id;
        id = R.id.first_frame;
        FrameLayout firstFrame = rootView.findViewById(id);
        if (firstFrame == null) {
            throw missing(rootView, id);
        }
        id = R.id.second_frame;
        FrameLayout secondFrame = rootView.findViewById(id);
        if (secondFrame == null) {
            throw missing(rootView, id);
        }
        id = R.id.title_text;
        TextView titleText = rootView.findViewById(id);
        if (titleText == null) {
            throw missing(rootView, id);
        }
        // The cast requires the layout's top element to be a FrameLayout, or it throws
        // ClassCastException.
        return new SimpleFrameBinding((FrameLayout) rootView, firstFrame, secondFrame, titleText);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
