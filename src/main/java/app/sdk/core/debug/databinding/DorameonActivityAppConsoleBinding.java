/*
 * Abstract binding type of the console layout. It hands the component, root and local field count
 * to ViewDataBinding; DorameonActivityAppConsoleBindingImpl supplies the concrete instance.
 */
package app.sdk.core.debug.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/dorameon_activity_app_console (the debug kit's console screen); no view of it is looked up by id.
 */
public abstract class DorameonActivityAppConsoleBinding extends ViewDataBinding {

    protected DorameonActivityAppConsoleBinding(DataBindingComponent component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }
}
