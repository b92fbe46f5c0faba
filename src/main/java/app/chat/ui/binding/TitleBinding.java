/*
 * Binds a title layout of one TextView under a LinearLayout root and exposes that TextView under
 * two names, titleText and letterView. inflate creates the layout and calls bind, which makes a
 * single lookup and throws a NullPointerException naming the ID if it fails.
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

public final class TitleBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView titleText;
    /** The name the member picker reads the index letter under. */
    public final TextView letterView;

    /**
     * Sets letterView from the same argument as titleText, so both names reach one view.
     */
    public TitleBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.letterView = titleText;
    }

    @Override

    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and attachToParent false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is added to parent by hand, and only when asked; parent must be non-null then.
        View root = inflater.inflate(LayoutIds.title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleBinding bind(@NonNull View rootView) {

        // With only one lookup the missing-view case is handled inline instead of through a
        // labeled block. The title is looked up under the emptyText ID.
        int id = ViewIds.emptyText;
        TextView titleText = rootView.findViewById(id);
        if (titleText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root is cast to LinearLayout only after the title has been found.
        return new TitleBinding((LinearLayout) rootView, titleText);
    }
}
