/*
 * Data-binding implementation for the launcher layout. It looks up the four views once with
 * findViewById and hands them to the generated base binding.
 */
package lib.app.core.launcher.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.bratetia.yst.launcher.R;
import com.bratetia.yst.launcher.databinding.LauncherActivityLauncherBinding;

/**
 * Binds the views of layout/launcher_activity_launcher by id; the layout has no variables.
 */
public class LauncherActivityLauncherBindingImpl extends LauncherActivityLauncherBinding {

    public LauncherActivityLauncherBindingImpl(DataBindingComponent component, View root) {
        // findViewById gives null for an id the inflated layout lacks, and that null is passed on
        // to the base binding unchecked.
        super(component, root, root.findViewById(R.id.launcher_root), root.findViewById(R.id.lottie_splash),
                root.findViewById(R.id.tv_skip), root.findViewById(R.id.iv_splash));
        root.setTag(null);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every variable id is rejected by returning false.
        return false;
    }
}
