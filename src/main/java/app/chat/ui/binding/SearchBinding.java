/*
 * Binds the search screen layout and exposes its search bar, input, history and result lists,
 * empty text, icons, footer texts, navigation bar, history view, cancel and confirm texts and two
 * dividers. inflate creates the layout and calls bind, which runs eighteen lookups in a fixed
 * order and throws a NullPointerException naming the first view not found. Two pairs of fields
 * hold the same object: edtSearch with searchInput, and imgvDelete with clearIcon. Callers may use
 * either name in a pair and will reach the same view.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.chat.search.view.SearchHistoryView;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class SearchBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final RelativeLayout searchBar;

    public final TextView titleText;

    /**
     * The same EditText as edtSearch; the constructor sets both from one argument.
     */
    public final EditText searchInput;
    /** The name the search activity reads the input under. */
    public final EditText edtSearch;

    public final RecyclerView historyList;

    public final RelativeLayout resultContainer;

    public final RecyclerView resultList;

    public final TextView emptyText;

    public final ImageView backIcon;

    /**
     * The same ImageView as imgvDelete, set from the same constructor argument.
     */
    public final ImageView clearIcon;
    /** The name the search activity reads the clear icon under. */
    public final ImageView imgvDelete;

    public final LinearLayout footerLayout;

    public final TextView hintText;

    public final TextView countText;

    public final DGNavigationBar navigationBar;

    public final SearchHistoryView historyView;

    public final TextView cancelText;

    public final TextView confirmText;

    public final View topDivider;

    public final View bottomDivider;

    /**
     * Takes the root and eighteen views but sets twenty-one fields, because two fields are aliases
     * filled from existing arguments rather than taking arguments of their own.
     */
    public SearchBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout searchBar, @NonNull TextView titleText, @NonNull EditText searchInput, @NonNull RecyclerView historyList, @NonNull RelativeLayout resultContainer, @NonNull RecyclerView resultList, @NonNull TextView emptyText, @NonNull ImageView backIcon, @NonNull ImageView clearIcon, @NonNull LinearLayout footerLayout, @NonNull TextView hintText, @NonNull TextView countText, @NonNull DGNavigationBar navigationBar, @NonNull SearchHistoryView historyView, @NonNull TextView cancelText, @NonNull TextView confirmText, @NonNull View topDivider, @NonNull View bottomDivider) {
        this.rootView = rootView;
        this.searchBar = searchBar;
        this.titleText = titleText;
        this.searchInput = searchInput;
        // Both input fields point to one object, so text set or read through either name affects
        // the same EditText.
        this.edtSearch = searchInput;
        this.historyList = historyList;
        this.resultContainer = resultContainer;
        this.resultList = resultList;
        this.emptyText = emptyText;
        this.backIcon = backIcon;
        this.clearIcon = clearIcon;
        // The clear icon alias gets the same object, so a listener set through imgvDelete is the
        // one clearIcon shows.
        this.imgvDelete = clearIcon;
        this.footerLayout = footerLayout;
        this.hintText = hintText;
        this.countText = countText;
        this.navigationBar = navigationBar;
        this.historyView = historyView;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }

    @Override

    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; the root is added by hand below, and only when asked. A
        // true attachToParent with a null parent fails in addView.
        View root = inflater.inflate(LayoutIds.search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBinding bind(@NonNull View rootView) {

        // Holds the ID of whichever of the eighteen lookups is running, so a break at any step
        // leaves the missing view's ID here.
        int id;
        // Left early when a required view is missing.
        missingId:
        {
            id = ViewIds.searchBar;
            RelativeLayout searchBar = rootView.findViewById(id);
            if (searchBar == null) {
                break missingId;
            }

            // The title uses a search-specific ID rather than the title IDs of the other layouts.
            id = ViewIds.searchTitleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // The input is typed as EditText; a different view type under this ID throws
            // ClassCastException instead of being reported as missing.
            id = ViewIds.searchInput;
            EditText searchInput = rootView.findViewById(id);
            if (searchInput == null) {
                break missingId;
            }

            id = ViewIds.historyList;
            RecyclerView historyList = rootView.findViewById(id);
            if (historyList == null) {
                break missingId;
            }

            id = ViewIds.resultContainer;
            RelativeLayout resultContainer = rootView.findViewById(id);
            if (resultContainer == null) {
                break missingId;
            }

            id = ViewIds.resultList;
            RecyclerView resultList = rootView.findViewById(id);
            if (resultList == null) {
                break missingId;
            }

            // The empty-state text uses its own search ID, apart from the emptyText ID the list
            // layout uses.
            id = ViewIds.searchEmptyText;
            TextView emptyText = rootView.findViewById(id);
            if (emptyText == null) {
                break missingId;
            }

            id = ViewIds.backIcon;
            ImageView backIcon = rootView.findViewById(id);
            if (backIcon == null) {
                break missingId;
            }

            id = ViewIds.clearIcon;
            ImageView clearIcon = rootView.findViewById(id);
            if (clearIcon == null) {
                break missingId;
            }

            id = ViewIds.footerLayout;
            LinearLayout footerLayout = rootView.findViewById(id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ViewIds.hintText;
            TextView hintText = rootView.findViewById(id);
            if (hintText == null) {
                break missingId;
            }

            id = ViewIds.countText;
            TextView countText = rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }

            // Uses the same navigationBar ID as the list and page bindings; lookups are limited to
            // this root's tree, so the shared ID does not clash.
            id = ViewIds.navigationBar;
            DGNavigationBar navigationBar = rootView.findViewById(id);
            if (navigationBar == null) {
                break missingId;
            }

            // Must be a SearchHistoryView; findViewById casts it to that declared type.
            id = ViewIds.historyView;
            SearchHistoryView historyView = rootView.findViewById(id);
            if (historyView == null) {
                break missingId;
            }

            id = ViewIds.cancelText;
            TextView cancelText = rootView.findViewById(id);
            if (cancelText == null) {
                break missingId;
            }

            id = ViewIds.confirmText;
            TextView confirmText = rootView.findViewById(id);
            if (confirmText == null) {
                break missingId;
            }

            id = ViewIds.topDivider;
            View topDivider = rootView.findViewById(id);
            if (topDivider == null) {
                break missingId;
            }

            id = ViewIds.bottomDivider;
            View bottomDivider = rootView.findViewById(id);
            if (bottomDivider == null) {
                break missingId;
            }

            // Arguments follow the constructor's order, and the root is cast to LinearLayout only
            // here, after every lookup has succeeded.
            return new SearchBinding((LinearLayout) rootView, searchBar, titleText, searchInput, historyList, resultContainer, resultList, emptyText, backIcon, clearIcon, footerLayout, hintText, countText, navigationBar, historyView, cancelText, confirmText, topDivider, bottomDivider);
        }
        // Reached only by a break; the resource name of id goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
