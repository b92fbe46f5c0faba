/*
 * Exposes the home screen's tab pager and tab bar as fields of a data binding, filled once through
 * the constructor by the binding that finds them.
 */
package base.core.app.home.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bratetia.library.uikit.DGScrollViewPager;
import com.bratetia.library.uikit.tabbar.DGTabBarView;

/**
 * Binding of layout/main_activity_home (HomeActivity: the pages of the tabs and the tab bar).
 */
public abstract class MainActivityHomeBinding extends ViewDataBinding {

    public final DGScrollViewPager viewPager;
    public final DGTabBarView tabBar;

    protected MainActivityHomeBinding(DataBindingComponent component, View root, DGScrollViewPager viewPager,
                                      DGTabBarView tabBar) {
        // The 0 is the count of observed fields: this binding watches none.
        super(component, root, 0);
        this.viewPager = viewPager;
        this.tabBar = tabBar;
    }
}
