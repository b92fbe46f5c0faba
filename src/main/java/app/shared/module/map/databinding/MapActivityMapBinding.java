/*
 * Holds the map screen's navigation bar and map frame as final fields, set once by the
 * constructor. MapActivityMapBindingImpl looks them up and passes them in. The zero given to
 * ViewDataBinding means no fields are observed.
 */
package app.shared.module.map.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bratetia.library.uikit.navigation.DGNavigationBar;

/**
 * Binding of layout/map_activity_map (DGMapActivity: navigation bar over the map frame).
 */
public abstract class MapActivityMapBinding extends ViewDataBinding {

    public final DGNavigationBar navigationBar;
    public final FrameLayout flMap;

    protected MapActivityMapBinding(DataBindingComponent component, View root, DGNavigationBar navigationBar,
            FrameLayout flMap) {
        super(component, root, 0);
        this.navigationBar = navigationBar;
        this.flMap = flMap;
    }
}
