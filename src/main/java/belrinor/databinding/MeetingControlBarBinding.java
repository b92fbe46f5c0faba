/*
 * Binds the meeting control bar: its row layout and the mic, camera, more and leave texts, each
 * looked up by id, with a NullPointerException naming the first missing one. It is used on its own
 * through inflate, or from the meeting screen binding on its included bar.
 */
package belrinor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.bratetia.yst.R;

/**
 * View binding of layout/belrinor_meeting_control_bar (the meeting control bar).
 */
public final class MeetingControlBarBinding implements ViewBinding {
    /**
     * The bar's root, which must be a FrameLayout.
     */
    private final FrameLayout rootView;

    public final LinearLayout layoutControlBar;
    public final TextView textMic;
    public final TextView textCamera;
    public final TextView textMore;
    public final TextView textLeave;

    private MeetingControlBarBinding(FrameLayout rootView, LinearLayout layoutControlBar, TextView textMic, TextView textCamera, TextView textMore, TextView textLeave) {
        this.rootView = rootView;
        this.layoutControlBar = layoutControlBar;
        this.textMic = textMic;
        this.textCamera = textCamera;
        this.textMore = textMore;
        this.textLeave = textLeave;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static MeetingControlBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MeetingControlBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand after inflating so bind always receives the bar's own root.
        View root = inflater.inflate(R.layout.belrinor_meeting_control_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MeetingControlBarBinding bind(View rootView) {
        // Reused for each lookup, so missing reports the id that was just checked.
        int id;
        id = R.id.layout_control_bar;
        LinearLayout layoutControlBar = rootView.findViewById(id);
        if (layoutControlBar == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_mic;
        TextView textMic = rootView.findViewById(id);
        if (textMic == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_camera;
        TextView textCamera = rootView.findViewById(id);
        if (textCamera == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_more;
        TextView textMore = rootView.findViewById(id);
        if (textMore == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_leave;
        TextView textLeave = rootView.findViewById(id);
        if (textLeave == null) {
            throw missing(rootView, id);
        }
        // The cast fails with ClassCastException when the given root is not a FrameLayout, e.g. a
        // wrong view passed in from an including layout.
        return new MeetingControlBarBinding((FrameLayout) rootView, layoutControlBar, textMic, textCamera, textMore, textLeave);
    }

    private static NullPointerException missing(View rootView, int id) {
        // Built here and thrown by bind; the message carries the full resource name of the missing
        // id.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
