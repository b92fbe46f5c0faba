/*
 * Holds typed references to the views of the contact member item layout, so callers can reach the
 * avatar, name and subtitle without looking them up again. inflate builds the layout and hands its
 * root to bind, which finds each required child by ID and throws a NullPointerException naming the
 * first one it cannot find. The root must be a LinearLayout, and it fills both rootView and
 * contentLayout.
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

import com.bratetia.module.chat.uikit.common.ui.imageview.HeadImageView;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class ContactItemBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final HeadImageView avatar;

    public final TextView nameText;

    public final TextView subtitleText;

    public final LinearLayout contentLayout;

    /**
     * Stores the views exactly as given, with no lookup or check, so a caller that skips bind must
     * pass views that really belong together.
     */
    public ContactItemBinding(@NonNull LinearLayout rootView, @NonNull HeadImageView avatar, @NonNull TextView nameText, @NonNull TextView subtitleText, @NonNull LinearLayout contentLayout) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
    }

    @Override

    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no parent-built layout params and is attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, and attaching is done by hand below; parent
        // is passed only so the root's layout params are built for it. When attachToParent is
        // true, parent must be non-null or addView throws.
        View root = inflater.inflate(LayoutIds.contactMemberItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactItemBinding bind(@NonNull View rootView) {

        // id always holds the last ID tried, so after a break it names the view that was missing.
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

            // The same root object is passed twice, so rootView and contentLayout are one view;
            // the cast throws ClassCastException if the root is not a LinearLayout.
            return new ContactItemBinding((LinearLayout) rootView, avatar, nameText, subtitleText, (LinearLayout) rootView);
        }
        // getResourceName turns the numeric ID into its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
