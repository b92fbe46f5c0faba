/*
 * Binding variable ids for the scan module; ScanActivityScanBindingImpl.setVariable compares
 * against viewModel.
 */
package app.module.library.scan;

/**
 * Variable ids of the scan module's layouts, as the data-binding processor numbers them (the
 * module's DataBinderMapperImpl names them the same).
 */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
