/*
 * Binds the meeting screen's views by id into final fields, failing at once if any is missing.
 * inflate creates the layout and then calls bind; bind looks up each view in turn, and for the two
 * included layouts, the title bar and the control bar, it builds their own binding on the found
 * view. The finished binding holds every view non-null, so callers can use the fields without
 * checks.
 */
package belrinor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.bratetia.module.belrinor.widget.CustomViewPager;
import com.bratetia.yst.R;

/**
 * View binding of layout/belrinor_main_pager (the meeting screen).
 */
public final class MainPagerBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot; it must be a ViewGroup.
     */
    private final ViewGroup rootView;

    public final FrameLayout frameFirst;
    public final CustomViewPager viewPager;
    public final ImageView imageSecond;
    /**
     * Nested binding of the included title bar, found under image_constraint_binding.
     */
    public final MeetingTitleBarBinding imageConstraintBinding;
    public final TextView textFirst;
    public final TextView textSecond;
    public final ImageView imageFirst;
    public final RadioGroup radioGroup;
    public final RadioButton radioFirst;
    public final RadioButton radioSecond;
    public final RadioButton radioThird;
    /**
     * Nested binding of the included control bar, found under text_list_binding.
     */
    public final MeetingControlBarBinding textListBinding;
    public final FrameLayout frameSecond;

    private MainPagerBinding(ViewGroup rootView, FrameLayout frameFirst, CustomViewPager viewPager, ImageView imageSecond, MeetingTitleBarBinding imageConstraintBinding, TextView textFirst, TextView textSecond, ImageView imageFirst, RadioGroup radioGroup, RadioButton radioFirst, RadioButton radioSecond, RadioButton radioThird, MeetingControlBarBinding textListBinding, FrameLayout frameSecond) {
        this.rootView = rootView;
        this.frameFirst = frameFirst;
        this.viewPager = viewPager;
        this.imageSecond = imageSecond;
        this.imageConstraintBinding = imageConstraintBinding;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.imageFirst = imageFirst;
        this.radioGroup = radioGroup;
        this.radioFirst = radioFirst;
        this.radioSecond = radioSecond;
        this.radioThird = radioThird;
        this.textListBinding = textListBinding;
        this.frameSecond = frameSecond;
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    public static MainPagerBinding inflate(LayoutInflater inflater) {
        // Without a parent the root is left detached, for the caller to place.
        return inflate(inflater, null, false);
    }

    public static MainPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and added by hand below, so the returned root is always the
        // layout's own root, which bind needs, rather than the parent.
        View root = inflater.inflate(R.layout.belrinor_main_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainPagerBinding bind(View rootView) {
        // id holds the id being checked, so missing can name the view that failed.
        int id;
        id = R.id.frame_first;
        FrameLayout frameFirst = rootView.findViewById(id);
        if (frameFirst == null) {
            // The first missing view stops binding; e.g. a layout without text_second throws with
            // the resource name of text_second.
            throw missing(rootView, id);
        }
        id = R.id.view_pager;
        CustomViewPager viewPager = rootView.findViewById(id);
        if (viewPager == null) {
            throw missing(rootView, id);
        }
        id = R.id.image_second;
        ImageView imageSecond = rootView.findViewById(id);
        if (imageSecond == null) {
            throw missing(rootView, id);
        }
        id = R.id.image_constraint_binding;
        View imageConstraintBindingView = rootView.findViewById(id);
        if (imageConstraintBindingView == null) {
            throw missing(rootView, id);
        }
        // The included view is handed to the title bar's own binding, which becomes the nested
        // field.
        MeetingTitleBarBinding imageConstraintBinding = MeetingTitleBarBinding.bind(imageConstraintBindingView);
        id = R.id.text_first;
        TextView textFirst = rootView.findViewById(id);
        if (textFirst == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_second;
        TextView textSecond = rootView.findViewById(id);
        if (textSecond == null) {
            throw missing(rootView, id);
        }
        id = R.id.image_first;
        ImageView imageFirst = rootView.findViewById(id);
        if (imageFirst == null) {
            throw missing(rootView, id);
        }
        id = R.id.radio_group;
        RadioGroup radioGroup = rootView.findViewById(id);
        if (radioGroup == null) {
            throw missing(rootView, id);
        }
        id = R.id.radio_first;
        RadioButton radioFirst = rootView.findViewById(id);
        if (radioFirst == null) {
            throw missing(rootView, id);
        }
        id = R.id.radio_second;
        RadioButton radioSecond = rootView.findViewById(id);
        if (radioSecond == null) {
            throw missing(rootView, id);
        }
        id = R.id.radio_third;
        RadioButton radioThird = rootView.findViewById(id);
        if (radioThird == null) {
            throw missing(rootView, id);
        }
        id = R.id.text_list_binding;
        View textListBindingView = rootView.findViewById(id);
        if (textListBindingView == null) {
            throw missing(rootView, id);
        }
        // Likewise for the control bar: its bind needs the found view to be a FrameLayout holding
        // the control bar's views.
        MeetingControlBarBinding textListBinding = MeetingControlBarBinding.bind(textListBindingView);
        id = R.id.frame_second;
        FrameLayout frameSecond = rootView.findViewById(id);
        if (frameSecond == null) {
            throw missing(rootView, id);
        }
        // The cast needs the layout's root to be a ViewGroup, or a ClassCastException is thrown.
        return new MainPagerBinding((ViewGroup) rootView, frameFirst, viewPager, imageSecond, imageConstraintBinding, textFirst, textSecond, imageFirst, radioGroup, radioFirst, radioSecond, radioThird, textListBinding, frameSecond);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName gives the full resource name, as package:id/name, so the message names
        // the view; the exception is returned for the caller to throw.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
