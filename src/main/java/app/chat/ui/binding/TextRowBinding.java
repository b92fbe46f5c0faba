/*
 * Binds a row with a RelativeLayout root holding a title text, a value text, a hint text and a
 * divider. inflate creates the layout and bind checks the four ids in order, building the binding
 * only when all are found and otherwise throwing with the resource name of the first missing id.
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

public final class TextRowBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView titleText;

    /**
     * Looked up under the content text id, which SessionItemBinding binds as its message text.
     */
    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView hintText;

    /**
     * Typed as a plain View, so any view kind carrying the divider id is accepted.
     */
    @NonNull
    public final View divider;

    public TextRowBinding(@NonNull RelativeLayout root,
                          @NonNull TextView titleText,
                          @NonNull TextView valueText,
                          @NonNull TextView hintText,
                          @NonNull View divider) {
        this.root = root;
        this.titleText = titleText;
        this.valueText = valueText;
        this.hintText = hintText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching and then added by hand, so bind always gets the row's own
        // root; attachToParent true requires a non-null parent.
        View root = inflater.inflate(LayoutIds.textRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextRowBinding bind(@NonNull View root) {
        int id = ViewIds.titleText;
        TextView titleText = root.findViewById(id);
        if (titleText != null) {
            id = ViewIds.contentText;
            TextView valueText = root.findViewById(id);
            if (valueText != null) {
                id = ViewIds.hintText;
                TextView hintText = root.findViewById(id);
                if (hintText != null) {
                    id = ViewIds.divider;
                    View divider = root.findViewById(id);
                    if (divider != null) {
                        // The root is cast only after all four lookups succeed, so a root of
                        // another type throws ClassCastException instead of the missing-view
                        // message.
                        return new TextRowBinding((RelativeLayout) root,
                                titleText, valueText, hintText, divider);
                    }
                }
            }
        }
        // id is the first lookup that returned null, in the order title, content, hint, divider.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
