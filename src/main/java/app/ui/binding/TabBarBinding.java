package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bratetia.library.uikit.tabbar.DGTabBarMenuView;

import app.res.LayoutIds;
import app.res.WebConstants;

/**
 * View binding for the tab bar layout, holding the root frame, the tab menu and the ViewPager2.
 * bind finds both children by ID and fails at once if one is absent; inflate loads the layout and
 * then binds it.
 */
public final class TabBarBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final DGTabBarMenuView tabBar;

    @NonNull
    public final ViewPager2 viewPager;

    public TabBarBinding(@NonNull FrameLayout root, @NonNull DGTabBarMenuView tabBar,
                         @NonNull ViewPager2 viewPager) {
        this.root = root;
        this.tabBar = tabBar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static TabBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabBarBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout root, which is then added to parent
        // only when requested; passing true with a null parent throws.
        View root = inflater.inflate(LayoutIds.tabBarLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabBarBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before checking, so a break leaves the ID of the first
        // missing view. Example: tab bar present but no pager means the message names
        // WebConstants.viewPager.
        missingId: {
            id = WebConstants.tabBar;
            DGTabBarMenuView tabBar = rootView.findViewById(id);
            if (tabBar == null) {
                break missingId;
            }
            id = WebConstants.viewPager;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }
            // Assumes the layout root is a FrameLayout; any other root type makes this cast throw.
            return new TabBarBinding(((FrameLayout) rootView), tabBar, viewPager);
        }
        // Turns the numeric ID into its resource name so the error message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
