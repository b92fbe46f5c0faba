/*
 * Gives typed access to the views of the meeting title bar layout, so callers need not call
 * findViewById again. inflate builds the tree from R.layout.belrinor_meeting_title_bar and passes
 * its root to bind, or a caller can call bind on a tree it already has. bind checks every required
 * child before the private constructor runs, so each public field of a returned instance is
 * non-null.
 */
package belrinor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.bratetia.yst.R;

/**
 * View binding of layout/belrinor_meeting_title_bar (the meeting title bar).
 */
public final class MeetingTitleBarBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final LinearLayout layoutTitleBar;
    public final ImageView imageNetLevel;
    public final TextView textTitle;
    public final TextView textMeetingId;
    public final TextView textTime;

    private MeetingTitleBarBinding(FrameLayout rootView, LinearLayout layoutTitleBar, ImageView imageNetLevel, TextView textTitle, TextView textMeetingId, TextView textTime) {
        this.rootView = rootView;
        this.layoutTitleBar = layoutTitleBar;
        this.imageNetLevel = imageNetLevel;
        this.textTitle = textTitle;
        this.textMeetingId = textMeetingId;
        this.textTime = textTime;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static MeetingTitleBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MeetingTitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and then adding the root by hand lets the parent
        // supply layout params while the returned root stays the inflated view rather than the
        // parent; if attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.belrinor_meeting_title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the children in a fixed order and stops at the first one missing, so if both
     * text_title and text_time were absent only text_title would be reported.
     */
    public static MeetingTitleBarBinding bind(View rootView) {
        int id;
        id = R.id.layout_title_bar;
        LinearLayout layoutTitleBar = rootView.findViewById(id);
        if (layoutTitleBar == null) {
            throw missing(rootView, id);
        }
        id = R.id.image_net_level;
        ImageView imageNetLevel = rootView.findViewById(id);
        if (imageNetLevel == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_title;
        TextView textTitle = rootView.findViewById(id);
        if (textTitle == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_meeting_id;
        TextView textMeetingId = rootView.findViewById(id);
        if (textMeetingId == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_time;
        TextView textTime = rootView.findViewById(id);
        if (textTime == null) {
            throw missing(rootView, id);
        }
        // Throws ClassCastException if the layout's top element is not a FrameLayout, even after
        // every child was found.
        return new MeetingTitleBarBinding((FrameLayout) rootView, layoutTitleBar, imageNetLevel, textTitle, textMeetingId, textTime);
    }

    /**
     * Returns rather than throws, so callers write throw missing(...) and the compiler sees that
     * branch end; getResourceName puts the full name of the ID in the message instead of the bare
     * integer.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
