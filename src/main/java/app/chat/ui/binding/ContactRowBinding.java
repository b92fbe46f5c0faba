/*
 * Binds the contact row layout: an avatar, a name, a subtitle and a divider under a RelativeLayout
 * root. Either inflate overload builds the layout and passes its root to bind, which looks up each
 * child in a fixed order. The first child it cannot find ends the lookup, and a
 * NullPointerException naming it is thrown. The root is cast, not looked up, and serves as both
 * rootView and contentLayout.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratetia.module.chat.uikit.common.ui.imageview.HeadImageView;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class ContactRowBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final HeadImageView avatar;

    public final TextView nameText;

    public final TextView subtitleText;

    public final RelativeLayout contentLayout;

    public final View divider;

    public ContactRowBinding(@NonNull RelativeLayout rootView, @NonNull HeadImageView avatar, @NonNull TextView nameText, @NonNull TextView subtitleText, @NonNull RelativeLayout contentLayout, @NonNull View divider) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.divider = divider;
    }

    @Override

    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to the three-argument form with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; the root is added to parent by hand below, and only when
        // asked. A true attachToParent with a null parent fails in addView.
        View root = inflater.inflate(LayoutIds.contactRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactRowBinding bind(@NonNull View rootView) {

        // Left unset here; each lookup stores its ID first, so any break leaves id naming the
        // missing view, and Java's definite-assignment rule is met because every break comes after
        // an assignment.
        int id;
        // Left early when a required view is missing.
        missingId:
        {
            id = ViewIds.avatar;
            HeadImageView avatar = rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }

            id = ViewIds.nameText;
            TextView nameText = rootView.findViewById(id);
            if (nameText == null) {
                break missingId;
            }

            id = ViewIds.subtitleText;
            TextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            // No lookup is needed because the root itself is the content layout; a root of any
            // other type throws ClassCastException here, before the divider is checked.
            RelativeLayout contentLayout = (RelativeLayout) rootView;

            id = ViewIds.rowDivider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            // contentLayout is passed as both the root and the content layout, so the two fields
            // point to one view.
            return new ContactRowBinding(contentLayout, avatar, nameText, subtitleText, contentLayout, divider);
        }
        // Runs only after a break; the successful path returns inside the labeled block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
