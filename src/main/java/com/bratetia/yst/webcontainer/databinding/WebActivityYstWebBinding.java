/*
 * Abstract binding whose only view is the page frame; the implementation subclass finds it in the
 * root. 0 observed local fields.
 */
package com.bratetia.yst.webcontainer.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/web_activity_yst_web (DGWebActivity: the frame that holds the web page).
 */
public abstract class WebActivityYstWebBinding extends ViewDataBinding {

    public final FrameLayout flFragment;

    protected WebActivityYstWebBinding(DataBindingComponent component, View root, FrameLayout flFragment) {
        super(component, root, 0);
        this.flFragment = flFragment;
    }
}
