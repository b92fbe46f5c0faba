/*
 * Binds a list page whose LinearLayout root has a navigation bar, a RecyclerView, a list
 * container, a content RelativeLayout and a loading footer. bind resolves each view in turn and
 * wraps the footer view in a nested ProgressFooterBinding, so callers reach the footer's children
 * through that binding rather than through a raw view. The first view that is not found aborts
 * binding with an exception naming its id.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.chat.LayoutIds;
import app.chat.ViewIds;

import com.bratetia.library.uikit.DGNavigationBar;

public final class ListPageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * Nested binding for the view found under the loading footer id; it is created by
     * ProgressFooterBinding.bind inside bind, never by that class's inflate.
     */
    @NonNull
    public final ProgressFooterBinding loadingFooter;

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final DGNavigationBar navBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout contentLayout;

    public ListPageBinding(@NonNull LinearLayout root, @NonNull ProgressFooterBinding loadingFooter,
                           @NonNull LinearLayout listContainer, @NonNull DGNavigationBar navBar,
                           @NonNull RecyclerView recyclerView, @NonNull RelativeLayout contentLayout) {
        this.root = root;
        this.loadingFooter = loadingFooter;
        this.listContainer = listContainer;
        this.navBar = navBar;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ListPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListPageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that bind always receives the page's own root; a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(LayoutIds.listPage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListPageBinding bind(@NonNull View root) {
        int id = ViewIds.loadingFooter;
        View loadingFooter = root.findViewById(id);
        if (loadingFooter != null) {
            // The footer is bound at once, so a footer view lacking one of its own children throws
            // from ProgressFooterBinding.bind with that child's id before the page's remaining
            // views are checked.
            ProgressFooterBinding binding = ProgressFooterBinding.bind(loadingFooter);
            id = ViewIds.listContainer;
            LinearLayout listContainer = root.findViewById(id);
            if (listContainer != null) {
              id = ViewIds.navigationBar;
              DGNavigationBar navBar = root.findViewById(id);
              if (navBar != null) {
                id = ViewIds.recyclerView;
                RecyclerView recyclerView = root.findViewById(id);
                if (recyclerView != null) {
                  id = ViewIds.contentLayout;
                  RelativeLayout contentLayout = root.findViewById(id);
                  if (contentLayout != null) {
                    // The root is cast only after all lookups succeed, so a root that is not a
                    // LinearLayout fails with ClassCastException rather than the missing-view
                    // message.
                    return new ListPageBinding((LinearLayout) root, binding, listContainer, navBar,
                        recyclerView, contentLayout);
                  }
                }
              }
            }
        }
        // id is the first lookup that returned null, from the loading footer through to the
        // content layout.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
