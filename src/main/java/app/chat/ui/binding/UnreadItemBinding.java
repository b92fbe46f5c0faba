/*
 * Binds the unread item layout and exposes its badge frame, unread count and divider under a
 * RelativeLayout root. inflate creates the layout and calls bind, which looks up the frame, casts
 * the root to be the content layout, and then looks up the count and divider. The first missing
 * view ends the lookup with a NullPointerException naming its ID. rootView and contentLayout are
 * always the same object.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratetia.module.chat.uikit.common.ui.UnreadCountTextView;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class UnreadItemBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final FrameLayout badgeFrame;

    public final RelativeLayout contentLayout;

    public final UnreadCountTextView unreadCount;

    public final View divider;

    /**
     * Stores its arguments unchecked; bind passes the root for both rootView and contentLayout.
     */
    public UnreadItemBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout badgeFrame, @NonNull RelativeLayout contentLayout, @NonNull UnreadCountTextView unreadCount, @NonNull View divider) {
        this.rootView = rootView;
        this.badgeFrame = badgeFrame;
        this.contentLayout = contentLayout;
        this.unreadCount = unreadCount;
        this.divider = divider;
    }

    @Override

    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UnreadItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UnreadItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; attaching is done by hand and only on request, so a null
        // parent with attachToParent true fails in addView.
        View root = inflater.inflate(LayoutIds.unreadItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UnreadItemBinding bind(@NonNull View rootView) {

        // Each lookup writes its ID here first, so after a break it names the view that was
        // missing.
        int id;
        // Left early when a required view is missing.
        missingId:
        {
            id = ViewIds.badgeFrame;
            FrameLayout badgeFrame = rootView.findViewById(id);
            if (badgeFrame == null) {
                break missingId;
            }

            // The content layout is the root, cast instead of looked up; this comes after the
            // badge frame check, so a missing frame is reported before a wrong root type.
            RelativeLayout contentLayout = (RelativeLayout) rootView;

            id = ViewIds.unreadCount;
            // findViewById casts to UnreadCountTextView, so a view of another type under this ID
            // throws ClassCastException rather than counting as missing.
            UnreadCountTextView unreadCount = rootView.findViewById(id);
            if (unreadCount == null) {
                break missingId;
            }

            id = ViewIds.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            // contentLayout is passed as both the root and the content layout.
            return new UnreadItemBinding(contentLayout, badgeFrame, contentLayout, unreadCount, divider);
        }
        // Runs only after a break, with id set by the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
