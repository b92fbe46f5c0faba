/*
 * Abstract binding type of the switch config layout. It passes the component, root and local field
 * count to ViewDataBinding; DorameonActivityAppSwithConfigBindingImpl supplies the concrete
 * instance.
 */
package app.sdk.core.debug.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/dorameon_activity_app_swith_config (the debug kit's switch config screen); no view of it is looked up by id.
 */
public abstract class DorameonActivityAppSwithConfigBinding extends ViewDataBinding {

    protected DorameonActivityAppSwithConfigBinding(DataBindingComponent component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }
}
