/*
 * Abstract binding of the scan screen layout. It holds the scan view, the close and album buttons,
 * and the view model. The Impl subclass looks up the views and stores the model.
 */
package app.module.library.scan.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bratetia.library.scan.DGZxingView;

import app.module.library.scan.ScanViewModel;

/**
 * Binding of layout/scan_activity_scan (the zxing scan screen).
 */
public abstract class ScanActivityScanBinding extends ViewDataBinding {

    public final DGZxingView scanView;
    public final ImageView closeButton;
    public final ImageView albumButton;

    /**
     * Written by the subclass's setViewModel and read by getViewModel.
     */
    protected ScanViewModel mViewModel;

    protected ScanActivityScanBinding(DataBindingComponent component, View root, DGZxingView scanView,
            ImageView closeButton, ImageView albumButton) {
        // Passes 0 as the count of observed fields, so no field changes are tracked.
        super(component, root, 0);
        this.scanView = scanView;
        this.closeButton = closeButton;
        this.albumButton = albumButton;
    }

    public abstract void setViewModel(ScanViewModel viewModel);

    public ScanViewModel getViewModel() {
        return mViewModel;
    }
}
