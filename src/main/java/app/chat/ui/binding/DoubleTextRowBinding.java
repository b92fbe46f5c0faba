/*
 * Binds a row with a LinearLayout root and two text views, and exposes the same two views under
 * both left/right names and text/button aliases. inflate creates the layout and passes it to bind,
 * which looks up both ids and throws with the name of whichever is missing first.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class DoubleTextRowBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView leftText;

    @NonNull
    public final TextView rightText;

    /** The names the session page reads these views under (the to-do bar: its text and button). */
    public final TextView text;
    public final TextView button;

    public DoubleTextRowBinding(@NonNull LinearLayout root,
                                @NonNull LinearLayout container,
                                @NonNull TextView leftText,
                                @NonNull TextView rightText) {
        this.root = root;
        this.container = container;
        this.leftText = leftText;
        this.rightText = rightText;
        // The aliases refer to the very same view objects, so changing text also changes leftText,
        // and changing button also changes rightText.
        this.text = leftText;
        this.button = rightText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DoubleTextRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DoubleTextRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.doubleTextRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DoubleTextRowBinding bind(@NonNull View root) {
        // The cast comes before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException rather than the missing-view message.
        LinearLayout container = (LinearLayout) root;
        int id = ViewIds.leftText;
        TextView leftText = root.findViewById(id);
        if (leftText != null) {
            id = ViewIds.rightText;
            TextView rightText = root.findViewById(id);
            if (rightText != null) {
                // root and container are passed the same object.
                return new DoubleTextRowBinding((LinearLayout) root, container, leftText, rightText);
            }
        }
        // id is the one whose lookup failed: the left text id if leftText is missing, otherwise
        // the right text id.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
