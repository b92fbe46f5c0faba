/*
 * Holds typed references to the views of one contact row: a head image, a name text, a second text
 * and a divider, with the RelativeLayout root also serving as the container. Callers either use an
 * inflate overload, which ends in bind, or pass an existing root straight to bind. bind looks each
 * child up by id in a fixed order and throws naming the first id it cannot find, so an instance
 * only exists when every required view was found.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.chat.LayoutIds;
import app.chat.ViewIds;

import com.bratetia.module.chat.uikit.common.ui.imageview.HeadImageView;

public final class ContactItemBinding2 implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final HeadImageView avatar;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView timeText;

    /**
     * Typed as a plain View, so any kind of view carrying the divider id is accepted.
     */
    @NonNull

    public final View divider;

    public ContactItemBinding2(@NonNull RelativeLayout root,
                               @NonNull HeadImageView avatar,
                               @NonNull RelativeLayout container,
                               @NonNull TextView nameText,
                               @NonNull TextView timeText,
                               @NonNull View divider) {
        this.root = root;
        this.avatar = avatar;
        this.container = container;
        this.nameText = nameText;
        this.timeText = timeText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContactItemBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactItemBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false and added by hand afterwards, so the
        // returned root is always the layout's own root and never the parent; parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.contactItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactItemBinding2 bind(@NonNull View root) {
        int id = ViewIds.headImage;
        HeadImageView avatar = root.findViewById(id);
        if (avatar != null) {
            // The root is cast only after the avatar lookup succeeds and is used as both root and
            // container; a root of another type throws ClassCastException here instead of the
            // missing-view message.
            RelativeLayout container = (RelativeLayout) root;
            id = ViewIds.nameText;
            TextView nameText = root.findViewById(id);
            if (nameText != null) {
                id = ViewIds.hintText;
                // The second text is looked up under the hint text id but kept in the timeText
                // field.
                TextView timeText = root.findViewById(id);
                if (timeText != null) {
                    id = ViewIds.divider;
                    View divider = root.findViewById(id);
                    if (divider != null) {
                        return new ContactItemBinding2(container,
                                avatar, container, nameText, timeText, divider);
                    }
                }
            }
        }
        // id still holds the last id tried, which is the first lookup that returned null, so the
        // message names that view; for example, a root lacking only the divider reports the
        // divider's resource name.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
