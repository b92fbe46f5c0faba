/*
 * Binds a LinearLayout page with a navigation bar, a list and a title text. bind checks them in
 * that order and builds the binding only when all three are found. Otherwise it throws with the
 * resource name of the first missing ID.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.DGNavigationBar;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class RecyclerPageBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final DGNavigationBar navigationBar;
    public final RecyclerView recyclerView;
    /**
     * Found under ViewIds.infoText4, the same ID ProfileBinding uses for its fourth info text. The
     * field name and the ID name differ.
     */
    public final TextView titleText;

    public RecyclerPageBinding(LinearLayout rootView, DGNavigationBar navigationBar,
                               RecyclerView recyclerView, TextView titleText) {
        this.rootView = rootView;
        this.navigationBar = navigationBar;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static RecyclerPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerPageBinding inflate(LayoutInflater inflater, ViewGroup contentParent, boolean attachToContentParent) {
        // Inflates unattached and calls addView only on request; a null contentParent with attach
        // requested throws there.
        View view = inflater.inflate(LayoutIds.recyclerPage, contentParent, false);
        if (attachToContentParent) {
            contentParent.addView(view);
        }
        return bind(view);
    }

    public static RecyclerPageBinding bind(View rootView) {
        // id is set before each lookup so the failure path can name the view that was not found.
        int id = ViewIds.navigationBar;
        DGNavigationBar navigationBar = rootView.findViewById(id);
        if (navigationBar != null) {
            id = ViewIds.pageRecyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView != null) {
                id = ViewIds.infoText4;
                TextView titleText = rootView.findViewById(id);
                if (titleText != null) {
                    return new RecyclerPageBinding((LinearLayout) rootView, navigationBar, recyclerView, titleText);
                }
            }
        }
        // Example: if the list is missing, id is ViewIds.pageRecyclerView and that name ends the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
