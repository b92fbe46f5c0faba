/*
 * View binding for the navigation bar layout. inflate loads the layout and bind looks up the
 * content frame and the navigation bar by ID, throwing at once if either is absent. The binding
 * keeps the root and both children so callers reach them without repeated lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.DGNavigationBar;

import app.res.LayoutIds;
import app.res.WebConstants;

public final class NavBarBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final DGNavigationBar navigationBar;

    public NavBarBinding(@NonNull RelativeLayout root, @NonNull FrameLayout contentLayout,
                         @NonNull DGNavigationBar navigationBar) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.navigationBar = navigationBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static NavBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NavBarBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so the returned view is the layout root itself, then added to
        // parent by hand when asked; attachToParent true therefore needs a non-null parent.
        View root = inflater.inflate(LayoutIds.navBarLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NavBarBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block returns on success; a missing view breaks out with id still holding
        // the ID that failed. Example: content frame found but no navigation bar leaves id at
        // WebConstants.navigationBar, so the exception names that resource.
        missingId: {
            id = WebConstants.contentLayout;
            FrameLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }
            id = WebConstants.navigationBar;
            DGNavigationBar navigationBar = rootView.findViewById(id);
            if (navigationBar == null) {
                break missingId;
            }
            // The root is cast to RelativeLayout, so the layout's root must be one or this throws
            // a ClassCastException.
            return new NavBarBinding(((RelativeLayout) rootView), contentLayout, navigationBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
