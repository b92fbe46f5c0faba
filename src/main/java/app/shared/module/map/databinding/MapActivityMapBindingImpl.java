/*
 * Finds navigation_bar and fl_map in the root with findViewById and hands both to the base
 * constructor.
 */
package app.shared.module.map.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.bratetia.yst.map.R;

/**
 * Binds the views of layout/map_activity_map by id; the layout has no variables.
 */
public class MapActivityMapBindingImpl extends MapActivityMapBinding {

    public MapActivityMapBindingImpl(DataBindingComponent component, View root) {
        // findViewById gives null for an id that is absent from the layout, and that null would
        // become the field.
        super(component, root, root.findViewById(R.id.navigation_bar), root.findViewById(R.id.fl_map));
        root.setTag(null);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id, since no variable is accepted.
        return false;
    }
}
