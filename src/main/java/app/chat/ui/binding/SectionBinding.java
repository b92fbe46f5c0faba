/*
 * Binds a section layout with a header, a title text and a divider. inflate creates the layout and
 * calls bind, which uses the LinearLayout root as the header and then looks up the title and
 * divider. A missing title or divider throws a NullPointerException naming its ID, and rootView
 * and headerLayout always refer to the same view.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class SectionBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final LinearLayout headerLayout;

    public final TextView titleText;

    public final View divider;

    /**
     * Stores the views as given; bind passes the root as both rootView and headerLayout.
     */
    public SectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headerLayout, @NonNull TextView titleText, @NonNull View divider) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.divider = divider;
    }

    @Override

    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent, leaving the root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens by hand below, and only when asked; the inflater call never attaches,
        // and a null parent with attachToParent true fails in addView.
        View root = inflater.inflate(LayoutIds.section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SectionBinding bind(@NonNull View rootView) {

        // Not set before the header cast; that is allowed because both breaks come after an
        // assignment, so id is always assigned when the message is built.
        int id;
        // Left early when a required view is missing.
        missingId:
        {
            // The header is the root itself, cast before any lookup, so a wrong root type throws
            // ClassCastException before any child is checked.
            LinearLayout headerLayout = (LinearLayout) rootView;

            id = ViewIds.sectionTitleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // Uses the shared divider ID; lookup stays within this root's tree.
            id = ViewIds.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            // Casts the root a second time, to the same object already held as headerLayout.
            return new SectionBinding((LinearLayout) rootView, headerLayout, titleText, divider);
        }
        // Reached only after a failed lookup, with id holding that lookup's ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
