/*
 * Binds a conversation row: a head image, name, time, message and count texts and a divider,
 * inside a RelativeLayout root that is also the container. inflate creates the row from its
 * layout, and bind resolves the six children in a fixed order, throwing with the name of the first
 * id that is not found. The shared ViewIds constants serve different roles in different rows: the
 * content text id is the message here but the value in the text row, and the hint text id is the
 * count here.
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

public final class SessionItemBinding implements ViewBinding {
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

    @NonNull
    public final TextView messageText;

    /**
     * Looked up under the hint text id, the same id ContactItemBinding2 stores as its timeText.
     */
    @NonNull
    public final TextView countText;

    @NonNull
    public final View divider;

    public SessionItemBinding(@NonNull RelativeLayout root,
                              @NonNull HeadImageView avatar,
                              @NonNull RelativeLayout container,
                              @NonNull TextView nameText,
                              @NonNull TextView timeText,
                              @NonNull TextView messageText,
                              @NonNull TextView countText,
                              @NonNull View divider) {
        this.root = root;
        this.avatar = avatar;
        this.container = container;
        this.nameText = nameText;
        this.timeText = timeText;
        this.messageText = messageText;
        this.countText = countText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static SessionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false and added manually, so bind always receives the row's
        // own root; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutIds.sessionItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SessionItemBinding bind(@NonNull View root) {
        // The avatar is checked first, so a root without a head image reports that id even if
        // later views are missing too.
        int id = ViewIds.headImage;
        HeadImageView avatar = root.findViewById(id);
        if (avatar != null) {
            // The root is cast only once the avatar is found and fills both the root and container
            // fields; a root of another type throws ClassCastException here.
            RelativeLayout container = (RelativeLayout) root;
            id = ViewIds.nameText;
            TextView nameText = root.findViewById(id);
            if (nameText != null) {
                id = ViewIds.timeText;
                TextView timeText = root.findViewById(id);
                if (timeText != null) {
                    id = ViewIds.contentText;
                    TextView messageText = root.findViewById(id);
                    if (messageText != null) {
                        id = ViewIds.hintText;
                        TextView countText = root.findViewById(id);
                        if (countText != null) {
                            id = ViewIds.divider;
                            View divider = root.findViewById(id);
                            if (divider != null) {
                                return new SessionItemBinding(container,
                                        avatar, container, nameText, timeText, messageText, countText, divider);
                            }
                        }
                    }
                }
            }
        }
        // id holds the first lookup that failed; for example, a row with every view except the
        // count text reports the hint text id.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
