/*
 * Looks up the frame by id when constructed, and accepts no variables.
 */
package com.bratetia.yst.webcontainer.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.bratetia.yst.webcontainer.R;

/**
 * Binds the views of layout/web_activity_yst_web by id; the layout has no variables.
 */
public class WebActivityYstWebBindingImpl extends WebActivityYstWebBinding {

    public WebActivityYstWebBindingImpl(DataBindingComponent component, View root) {
        // flFragment is null if the inflated root lacks R.id.fl_fragment.
        super(component, root, root.findViewById(R.id.fl_fragment));
        // Clears the root's tag once the binding exists.
        root.setTag(null);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // False for every id, meaning nothing was set.
        return false;
    }
}
