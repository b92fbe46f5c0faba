/*
 * Finds the pager by view_pager and the tab bar by tab_bar in the root, hands them to the base
 * binding, and accepts no variables.
 */
package base.core.app.home.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.bratetia.yst.main.R;

/**
 * Binds the views of layout/main_activity_home by id; the layout has no variables.
 */
public class MainActivityHomeBindingImpl extends MainActivityHomeBinding {

    public MainActivityHomeBindingImpl(DataBindingComponent component, View root) {
        super(component, root, root.findViewById(R.id.view_pager), root.findViewById(R.id.tab_bar));
        root.setTag(null);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // false tells the caller that no variable id is taken here.
        return false;
    }
}
