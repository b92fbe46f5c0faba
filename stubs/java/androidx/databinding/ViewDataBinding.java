/* Stand-in for androidx.databinding:databinding-runtime (not served by Maven Central): base of a
 * layout's binding; holds the root view and the lifecycle owner, and takes variables by BR id. */
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {

    private final View root;
    private LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Sets the variable of that BR id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /**
     * Empty in this stub; in androidx it runs the pending binding expressions at once on the
     * calling thread.
     */
    public void executePendingBindings() {
    }

    public void unbind() {
    }
}
