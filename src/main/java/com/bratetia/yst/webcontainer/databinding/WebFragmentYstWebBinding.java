/*
 * Abstract binding with no view fields; the root alone goes to ViewDataBinding with 0 observed
 * fields.
 */
package com.bratetia.yst.webcontainer.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/web_fragment_yst_web (the web page's own frame).
 */
public abstract class WebFragmentYstWebBinding extends ViewDataBinding {

    protected WebFragmentYstWebBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }
}
