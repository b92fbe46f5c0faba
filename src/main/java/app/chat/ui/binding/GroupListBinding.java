/*
 * Binds a RelativeLayout page made of an included header section, a navigation bar and a group
 * list. bind finds the header view by ID and lets ProgressFooterBinding.bind resolve that view's
 * own children. It then checks the navigation bar and the list, and returns a binding only when
 * all three were found. Otherwise it throws with the missing ID's resource name.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.DGNavigationBar;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class GroupListBinding implements ViewBinding {
    public final RelativeLayout rootView;

    /**
     * Built by ProgressFooterBinding.bind from the view found under ViewIds.includedHeader.
     */
    public final ProgressFooterBinding includedHeader;
    public final DGNavigationBar navigationBar;
    public final RecyclerView recyclerView;

    public GroupListBinding(RelativeLayout rootView, ProgressFooterBinding includedHeader,
                            DGNavigationBar navigationBar, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.includedHeader = includedHeader;
        this.navigationBar = navigationBar;
        this.recyclerView = recyclerView;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static GroupListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GroupListBinding inflate(LayoutInflater inflater, ViewGroup contentParent, boolean attachToContentParent) {
        // Inflates without attaching; the parent, if given, only supplies layout params.
        // Attachment happens via addView when requested, which throws if contentParent is null.
        View view = inflater.inflate(LayoutIds.groupList, contentParent, false);
        if (attachToContentParent) {
            contentParent.addView(view);
        }
        return bind(view);
    }

    public static GroupListBinding bind(View rootView) {
        // id is updated before every lookup so the failure path below can report which view was
        // missing.
        int id = ViewIds.includedHeader;
        View includedHeaderView = rootView.findViewById(id);
        if (includedHeaderView != null) {
            ProgressFooterBinding includedHeader = ProgressFooterBinding.bind(includedHeaderView);

            id = ViewIds.navigationBar;
            DGNavigationBar navigationBar = rootView.findViewById(id);
            if (navigationBar != null) {
                id = ViewIds.groupRecyclerView;
                RecyclerView recyclerView = rootView.findViewById(id);
                if (recyclerView != null) {
                    return new GroupListBinding((RelativeLayout) rootView, includedHeader, navigationBar,
                            recyclerView);
                }
            }
        }
        // Example: if the header is found but the list is not, id is ViewIds.groupRecyclerView and
        // the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
