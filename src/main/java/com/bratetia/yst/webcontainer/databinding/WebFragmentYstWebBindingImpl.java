/*
 * Concrete binding that only clears the root's tag. setVariable returns false for every id, so no
 * variable is ever taken.
 */
package com.bratetia.yst.webcontainer.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binds layout/web_fragment_yst_web; the layout has no variables.
 */
public class WebFragmentYstWebBindingImpl extends WebFragmentYstWebBinding {

    public WebFragmentYstWebBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
        root.setTag(null);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
