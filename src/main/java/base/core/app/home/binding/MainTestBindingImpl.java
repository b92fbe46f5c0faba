/*
 * Stores the variable set under id 1 in viewModel and refuses every other id; the root view
 * carries no child views to bind.
 */
package base.core.app.home.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/main_test, an empty page of the main module; its one variable (BR 1,
 * viewModel) is not drawn.
 */
public class MainTestBindingImpl extends ViewDataBinding {

    public Object viewModel;

    public MainTestBindingImpl(DataBindingComponent component, View root) {
        super(component, root, 0);
        root.setTag(null);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 1 is the only one taken; true tells the caller it was used, and any other id returns
        // false.
        if (variableId == 1) {
            viewModel = variable;
            return true;
        }
        return false;
    }
}
