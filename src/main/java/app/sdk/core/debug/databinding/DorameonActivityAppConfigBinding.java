/*
 * Abstract binding type of the app config layout. It only passes the component, root view and
 * local field count to ViewDataBinding; DorameonActivityAppConfigBindingImpl supplies the concrete
 * instance.
 */
package app.sdk.core.debug.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/dorameon_activity_app_config (the debug kit's app config screen); no view of it is looked up by id.
 */
public abstract class DorameonActivityAppConfigBinding extends ViewDataBinding {

    protected DorameonActivityAppConfigBinding(DataBindingComponent component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }
}
