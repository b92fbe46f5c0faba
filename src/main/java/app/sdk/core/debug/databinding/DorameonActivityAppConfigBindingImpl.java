/*
 * Concrete binding of the app config layout that observes nothing and accepts no variables.
 */
package app.sdk.core.debug.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binds layout/dorameon_activity_app_config; the layout has no variables.
 */
public class DorameonActivityAppConfigBindingImpl extends DorameonActivityAppConfigBinding {

    public DorameonActivityAppConfigBindingImpl(DataBindingComponent component, View root) {
        // Zero local fields, because there is no observable value to track.
        super(component, root, 0);
        root.setTag(null);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id, which tells the caller the variable was not set.
        return false;
    }
}
