/*
 * Gives typed access to the views of the contact search screen: a RelativeLayout root with a
 * search view, a nested title section, a navigation bar, a progress bar, a quick index bar, a list
 * with a sticky header container and an empty-state text. inflate builds the layout and hands it
 * to bind. bind resolves each child by ID in a fixed order and returns a complete binding or
 * throws with the first missing ID's name. The title section is bound separately through
 * TitleBinding and exposed under two field names.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.chat.index.view.QuickIndexBar;
import com.bratetia.module.chat.search.view.ChatSearchView;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.sticky.StickyHeadContainer;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class ContactSearchBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final ChatSearchView searchView;
    /**
     * Binding of the nested title section. It is the same object as searchBar.
     */
    public final TitleBinding titleBinding;
    /** The name the member picker reads the title bar under. */
    public final TitleBinding searchBar;
    public final DGNavigationBar navigationBar;
    public final ProgressBar progressBar;
    public final QuickIndexBar quickIndexBar;
    public final RecyclerView recyclerView;
    public final StickyHeadContainer stickyHeader;
    public final TextView emptyText;

    /**
     * The single TitleBinding argument is stored in both titleBinding and searchBar, so the two
     * fields always refer to one instance and expose the same views.
     */
    public ContactSearchBinding(RelativeLayout rootView, ChatSearchView searchView, TitleBinding titleBinding,
                                DGNavigationBar navigationBar, ProgressBar progressBar, QuickIndexBar quickIndexBar,
                                RecyclerView recyclerView, StickyHeadContainer stickyHeader, TextView emptyText) {
        this.rootView = rootView;
        this.searchView = searchView;
        this.titleBinding = titleBinding;
        this.searchBar = titleBinding;
        this.navigationBar = navigationBar;
        this.progressBar = progressBar;
        this.quickIndexBar = quickIndexBar;
        this.recyclerView = recyclerView;
        this.stickyHeader = stickyHeader;
        this.emptyText = emptyText;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ContactSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ContactSearchBinding inflate(LayoutInflater inflater, ViewGroup contentParent, boolean attachToContentParent) {
        // Inflates without attaching so the root reaches bind directly; it is added to
        // contentParent only when asked. A null parent with attachToContentParent true throws at
        // addView.
        View view = inflater.inflate(LayoutIds.contactSearch, contentParent, false);
        if (attachToContentParent) {
            contentParent.addView(view);
        }
        return bind(view);
    }

    public static ContactSearchBinding bind(View rootView) {
        // Each ID is written to id before its lookup, so after a failed null check id names the
        // view that was not found.
        int id = ViewIds.contactSearchView;
        ChatSearchView searchView = rootView.findViewById(id);
        if (searchView != null) {
            id = ViewIds.contentLayout;
            // The title section is found under ViewIds.contentLayout and only null-checked here.
            // Lookups of its own children happen inside TitleBinding.bind, so a failure there does
            // not reach the message built below.
            View titleView = rootView.findViewById(id);
            if (titleView != null) {
                TitleBinding titleBinding = TitleBinding.bind(titleView);

                id = ViewIds.navigationBar;
                DGNavigationBar navigationBar = rootView.findViewById(id);
                if (navigationBar != null) {
                    id = ViewIds.progressBar;
                    ProgressBar progressBar = rootView.findViewById(id);
                    if (progressBar != null) {
                        id = ViewIds.quickIndexBar;
                        QuickIndexBar quickIndexBar = rootView.findViewById(id);
                        if (quickIndexBar != null) {
                            id = ViewIds.recyclerView;
                            RecyclerView recyclerView = rootView.findViewById(id);
                            if (recyclerView != null) {
                                id = ViewIds.stickyHeader;
                                StickyHeadContainer stickyHeader = rootView.findViewById(id);
                                if (stickyHeader != null) {
                                    // The empty-state text is looked up under ViewIds.hintText.
                                    // SearchResultBinding looks up its subtitle text under the
                                    // same ID.
                                    id = ViewIds.hintText;
                                    TextView emptyText = rootView.findViewById(id);
                                    if (emptyText != null) {
                                        return new ContactSearchBinding((RelativeLayout) rootView, searchView, titleBinding,
                                                navigationBar, progressBar, quickIndexBar, recyclerView, stickyHeader,
                                                emptyText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. id holds the last ID tried, and its resource name
        // becomes the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
