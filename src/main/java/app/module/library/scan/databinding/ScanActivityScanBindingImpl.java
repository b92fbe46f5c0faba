/*
 * Concrete scan screen binding: it finds its three views by id under root and stores the view
 * model when given one through setVariable or setViewModel.
 */
package app.module.library.scan.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.bratetia.library.scan.R;

import app.module.library.scan.BR;
import app.module.library.scan.ScanViewModel;

/**
 * Binds the views of layout/scan_activity_scan by id; the layout binds no expression to the view
 * model, which is only held.
 */
public class ScanActivityScanBindingImpl extends ScanActivityScanBinding {

    public ScanActivityScanBindingImpl(DataBindingComponent component, View root) {
        // An id missing from root leaves the matching view field null.
        super(component, root, root.findViewById(R.id.scan_view), root.findViewById(R.id.close_button),
                root.findViewById(R.id.album_button));
        root.setTag(null);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.viewModel is accepted, and any other id returns false; a value of another type
        // throws ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((ScanViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ScanViewModel viewModel) {
        mViewModel = viewModel;
    }
}
