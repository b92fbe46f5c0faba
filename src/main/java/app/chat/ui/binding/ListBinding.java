/*
 * Binds a list screen made of a navigation bar, a progress bar, a RecyclerView and an empty-state
 * text under a LinearLayout root. inflate creates the layout and calls bind, which looks up the
 * four children in order and throws a NullPointerException naming the first one it cannot find.
 * Once bind returns, every field is non-null for the life of the binding.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.DGNavigationBar;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class ListBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final DGNavigationBar navigationBar;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerList;

    public final TextView emptyText;

    /**
     * Stores the given views with no checks; bind is the path that guarantees they are present.
     */
    public ListBinding(@NonNull LinearLayout rootView, @NonNull DGNavigationBar navigationBar, @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerList, @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.navigationBar = navigationBar;
        this.progressBar = progressBar;
        this.recyclerList = recyclerList;
        this.emptyText = emptyText;
    }

    @Override

    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach; the root is added by hand below, and only when
        // attachToParent is true, in which case parent must not be null.
        View root = inflater.inflate(LayoutIds.list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs whether or not the root was attached, so a missing child throws after a
        // requested attach has already happened.
        return bind(root);
    }

    @NonNull
    public static ListBinding bind(@NonNull View rootView) {

        // Each lookup stores its ID here before searching, so a break leaves the missing view's ID
        // in id.
        int id;
        // Left early when a required view is missing.
        missingId:
        {
            id = ViewIds.navigationBar;
            DGNavigationBar navigationBar = rootView.findViewById(id);
            if (navigationBar == null) {
                break missingId;
            }

            id = ViewIds.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // The list is typed as RecyclerView; a different view type under this ID throws
            // ClassCastException instead of being reported as missing.
            id = ViewIds.recyclerList;
            RecyclerView recyclerList = rootView.findViewById(id);
            if (recyclerList == null) {
                break missingId;
            }

            id = ViewIds.emptyText;
            TextView emptyText = rootView.findViewById(id);
            if (emptyText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout here, after all lookups, so a wrong root type is
            // reported only once every child has been found.
            return new ListBinding((LinearLayout) rootView, navigationBar, progressBar, recyclerList, emptyText);
        }
        // Builds the message from the resource name of the last ID tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
