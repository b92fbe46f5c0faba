/*
 * Binds a RelativeLayout page showing search results. It holds a search view, a navigation bar, a
 * result list, title and subtitle texts and an empty-state view. inflate builds the layout and
 * passes it to bind. bind checks the six children by ID in a fixed order and returns a binding
 * only when all are present. Otherwise it throws naming the first missing ID.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.chat.search.view.ChatSearchView;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class SearchResultBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final ChatSearchView searchView;
    public final DGNavigationBar navigationBar;
    public final RecyclerView recyclerView;
    public final TextView titleText;
    /**
     * Looked up under ViewIds.hintText, the ID ContactSearchBinding uses for its empty-state text.
     */
    public final TextView subtitleText;
    /**
     * Held as a plain View, so any view type under ViewIds.emptyState passes the lookup without a
     * cast. Every other field requires a specific type.
     */
    public final View emptyState;

    public SearchResultBinding(RelativeLayout rootView, ChatSearchView searchView, DGNavigationBar navigationBar,
                               RecyclerView recyclerView, TextView titleText, TextView subtitleText, View emptyState) {
        this.rootView = rootView;
        this.searchView = searchView;
        this.navigationBar = navigationBar;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.emptyState = emptyState;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static SearchResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SearchResultBinding inflate(LayoutInflater inflater, ViewGroup contentParent, boolean attachToContentParent) {
        // Passing false leaves attachment to the explicit addView below, which runs only when
        // requested and throws if contentParent is null.
        View view = inflater.inflate(LayoutIds.searchResult, contentParent, false);
        if (attachToContentParent) {
            contentParent.addView(view);
        }
        return bind(view);
    }

    public static SearchResultBinding bind(View rootView) {
        // Each ID goes into id before its lookup, so a failed null check leaves id naming the
        // absent view.
        int id = ViewIds.resultSearchView;
        ChatSearchView searchView = rootView.findViewById(id);
        if (searchView != null) {
            id = ViewIds.navigationBar;
            DGNavigationBar navigationBar = rootView.findViewById(id);
            if (navigationBar != null) {
                id = ViewIds.resultRecyclerView;
                RecyclerView recyclerView = rootView.findViewById(id);
                if (recyclerView != null) {
                    id = ViewIds.titleText;
                    TextView titleText = rootView.findViewById(id);
                    if (titleText != null) {
                        id = ViewIds.hintText;
                        TextView subtitleText = rootView.findViewById(id);
                        if (subtitleText != null) {
                            id = ViewIds.emptyState;
                            View emptyState = rootView.findViewById(id);
                            if (emptyState != null) {
                                // The root is cast to RelativeLayout here, after all lookups
                                // succeed; a different root type throws ClassCastException at this
                                // point.
                                return new SearchResultBinding((RelativeLayout) rootView, searchView,
                                        navigationBar, recyclerView, titleText, subtitleText, emptyState);
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. The resource name of the ID tried last becomes the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
