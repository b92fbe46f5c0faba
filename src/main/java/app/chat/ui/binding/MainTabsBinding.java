/*
 * Binds a LinearLayout holding a bottom navigation bar and a ViewPager2, looked up by ID in that
 * order. bind returns a binding only when both are present. When both are missing, the exception
 * names the navigation bar's ID because it is checked first.
 */
package app.chat.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.chat.LayoutIds;
import app.chat.ViewIds;

public final class MainTabsBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final BottomNavigationView bottomNavigation;
    public final ViewPager2 viewPager;

    public MainTabsBinding(LinearLayout rootView, BottomNavigationView bottomNavigation, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.viewPager = viewPager;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static MainTabsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainTabsBinding inflate(LayoutInflater inflater, ViewGroup contentParent, boolean attachToContentParent) {
        // Inflates unattached; addView is called only on request, and a null contentParent then
        // throws.
        View view = inflater.inflate(LayoutIds.mainTabs, contentParent, false);
        if (attachToContentParent) {
            contentParent.addView(view);
        }
        return bind(view);
    }

    public static MainTabsBinding bind(View rootView) {
        // The ID is recorded before each lookup so the failure path reports the view that was
        // absent.
        int id = ViewIds.bottomNavigation;
        BottomNavigationView bottomNavigation = rootView.findViewById(id);
        if (bottomNavigation != null) {
            id = ViewIds.viewPager;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager != null) {
                return new MainTabsBinding((LinearLayout) rootView, bottomNavigation, viewPager);
            }
        }
        // getResourceName converts the failed ID into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
