/*
 * Binds a page layout whose root LinearLayout holds a content frame, two included sub-layouts, an
 * avatar image, an info layout, a navigation bar and a title. inflate creates the layout and calls
 * bind, which finds the views in a fixed order. The two included views are passed to
 * ProgressFooterBinding.bind and DoubleTextRowBinding.bind, so callers get nested bindings instead
 * of raw views. The first missing top-level view ends the lookup with a NullPointerException
 * naming it.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.DGNavigationBar;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class NavPageBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final FrameLayout contentFrame;

    /**
     * A nested binding over the included view, built by ProgressFooterBinding.bind rather than
     * stored as a plain view.
     */
    public final ProgressFooterBinding toolbarInclude;

    /**
     * A nested binding over the second included view, built by DoubleTextRowBinding.bind.
     */
    public final DoubleTextRowBinding searchInclude;

    public final ImageView avatarImage;

    public final LinearLayout infoLayout;

    public final DGNavigationBar navigationBar;

    public final TextView titleText;

    /**
     * The nested bindings must already be built; the constructor stores them without binding
     * anything.
     */
    public NavPageBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame, @NonNull ProgressFooterBinding toolbarInclude, @NonNull DoubleTextRowBinding searchInclude, @NonNull ImageView avatarImage, @NonNull LinearLayout infoLayout, @NonNull DGNavigationBar navigationBar, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.toolbarInclude = toolbarInclude;
        this.searchInclude = searchInclude;
        this.avatarImage = avatarImage;
        this.infoLayout = infoLayout;
        this.navigationBar = navigationBar;
        this.titleText = titleText;
    }

    @Override

    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NavPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and leaves the root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NavPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand below, and only when asked, so parent must be non-null if
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.navPage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NavPageBinding bind(@NonNull View rootView) {

        // Set before each lookup, so after a break it holds the ID that was not found.
        int id;
        // Left early when a required view is missing.
        missingId:
        {
            id = ViewIds.contentFrame;
            FrameLayout contentFrame = rootView.findViewById(id);
            if (contentFrame == null) {
                break missingId;
            }

            id = ViewIds.toolbarInclude;
            // Found as a plain View, since only its presence is checked before the nested bind.
            View toolbarInclude = rootView.findViewById(id);
            if (toolbarInclude == null) {
                break missingId;
            }
            // The nested bind runs as soon as the include is found and before later views are
            // checked; any exception it throws leaves this method unchanged, since nothing here
            // catches it.
            ProgressFooterBinding binding_toolbarInclude = ProgressFooterBinding.bind(toolbarInclude);

            id = ViewIds.searchInclude;
            // Only the top-level ID of this include is checked here; checks on its children belong
            // to the nested bind.
            View searchInclude = rootView.findViewById(id);
            if (searchInclude == null) {
                break missingId;
            }
            // Bound before avatarImage and the views after it are looked up, so a failure inside
            // this include is reported first.
            DoubleTextRowBinding binding_searchInclude = DoubleTextRowBinding.bind(searchInclude);

            id = ViewIds.avatarImage;
            ImageView avatarImage = rootView.findViewById(id);
            if (avatarImage == null) {
                break missingId;
            }

            id = ViewIds.infoLayout;
            LinearLayout infoLayout = rootView.findViewById(id);
            if (infoLayout == null) {
                break missingId;
            }

            id = ViewIds.navigationBar;
            DGNavigationBar navigationBar = rootView.findViewById(id);
            if (navigationBar == null) {
                break missingId;
            }

            // The title is found under the page-specific title ID.
            id = ViewIds.pageTitleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, once every lookup and both nested binds
            // have succeeded.
            return new NavPageBinding((LinearLayout) rootView, contentFrame, binding_toolbarInclude, binding_searchInclude, avatarImage, infoLayout, navigationBar, titleText);
        }
        // Reached only from a break, with id naming the view that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
