/*
 * Abstract binding type of the edit cookie layout. It passes the component, root and local field
 * count to ViewDataBinding; DorameonActivityEditCookieBindingImpl supplies the concrete instance.
 */
package app.sdk.core.debug.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/dorameon_activity_edit_cookie (the debug kit's edit cookie screen); no view of it is looked up by id.
 */
public abstract class DorameonActivityEditCookieBinding extends ViewDataBinding {

    protected DorameonActivityEditCookieBinding(DataBindingComponent component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }
}
