/*
 * Binds the conversation list item layout and exposes its title, badge frame, icon, avatar, name,
 * time, status, unread count and divider as typed fields. inflate creates the layout from
 * LayoutIds.conversationItem and passes the root to bind. bind performs nine lookups in a fixed
 * order, stopping at the first view that is missing and throwing a NullPointerException that names
 * it. The RelativeLayout root fills both rootView and rowLayout.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratetia.module.chat.uikit.common.ui.UnreadCountTextView;
import com.bratetia.module.chat.uikit.common.ui.imageview.HeadImageView;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class ConversationItemBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final TextView titleText;

    public final FrameLayout iconFrame;

    public final ImageView iconImage;

    public final HeadImageView avatar;

    public final RelativeLayout rowLayout;

    public final TextView nameText;

    public final TextView timeText;

    public final TextView statusText;

    public final UnreadCountTextView unreadCount;

    public final View divider;

    /**
     * Takes the root plus ten views, and rowLayout is expected to be the root; bind meets that
     * rule, but a direct caller must meet it by hand.
     */
    public ConversationItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText, @NonNull FrameLayout iconFrame, @NonNull ImageView iconImage, @NonNull HeadImageView avatar, @NonNull RelativeLayout rowLayout, @NonNull TextView nameText, @NonNull TextView timeText, @NonNull TextView statusText, @NonNull UnreadCountTextView unreadCount, @NonNull View divider) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.iconFrame = iconFrame;
        this.iconImage = iconImage;
        this.avatar = avatar;
        this.rowLayout = rowLayout;
        this.nameText = nameText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.unreadCount = unreadCount;
        this.divider = divider;
    }

    @Override

    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConversationItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConversationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so that attaching stays under this method's control; parent only
        // shapes the layout params. Passing true with a null parent throws in addView.
        View root = inflater.inflate(LayoutIds.conversationItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConversationItemBinding bind(@NonNull View rootView) {

        // Holds the ID of whichever lookup is running, so after a break it is exactly the ID for
        // the exception message.
        int id;
        // Left early when a required view is missing.
        missingId:
        {
            id = ViewIds.conversationTitleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // The frame is found under the badgeFrame ID but stored as iconFrame.
            id = ViewIds.badgeFrame;
            FrameLayout iconFrame = rootView.findViewById(id);
            if (iconFrame == null) {
                break missingId;
            }

            id = ViewIds.iconImage;
            ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            // The avatar is looked up under its conversation-specific ID, not the avatar ID that
            // the contact bindings use.
            id = ViewIds.conversationAvatar;
            HeadImageView avatar = rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }

            // The row layout is the root itself, cast rather than looked up; a root that is not a
            // RelativeLayout throws ClassCastException here, in the middle of the lookups.
            RelativeLayout rowLayout = (RelativeLayout) rootView;

            id = ViewIds.conversationNameText;
            TextView nameText = rootView.findViewById(id);
            if (nameText == null) {
                break missingId;
            }

            id = ViewIds.timeText;
            TextView timeText = rootView.findViewById(id);
            if (timeText == null) {
                break missingId;
            }

            id = ViewIds.statusText;
            TextView statusText = rootView.findViewById(id);
            if (statusText == null) {
                break missingId;
            }

            // The unread count must be an UnreadCountTextView; findViewById casts it to the
            // declared type, so a view of another type under this ID throws ClassCastException
            // instead of counting as missing.
            id = ViewIds.unreadCount;
            UnreadCountTextView unreadCount = rootView.findViewById(id);
            if (unreadCount == null) {
                break missingId;
            }

            // The divider may be any View, so only its presence is checked.
            id = ViewIds.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            // rowLayout fills both the root and row arguments, so rootView and rowLayout are the
            // same object.
            return new ConversationItemBinding(rowLayout, titleText, iconFrame, iconImage, avatar, rowLayout, nameText, timeText, statusText, unreadCount, divider);
        }
        // Reached only through a break; every successful path has already returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
