/*
 * Maps the scan layout to its data binding class and translates between binding tags, layout ids
 * and BR ids. layoutIds turns a resource id into a local constant. getDataBinder checks the root
 * view's tag and builds ScanActivityScanBindingImpl. The two Inner lookup tables serve the reverse
 * mapping by tag and the BR id names, and collectDependencies lists two further mappers.
 */
package com.bratetia.library.scan;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.module.library.scan.databinding.ScanActivityScanBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for an unknown key, which
     * getDataBinder treats as not found.
     */
    private static final int LAYOUT_SCANACTIVITYSCAN = 1;

    public static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.scan_activity_scan, LAYOUT_SCANACTIVITYSCAN);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.bratetia.yst.common.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // Unknown layouts return null instead of throwing; for the scan layout, a null tag or any
        // tag other than "layout/scan_activity_scan_0" throws.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_SCANACTIVITYSCAN: {
                    if ("layout/scan_activity_scan_0".equals(tag)) {
                        return new ScanActivityScanBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for scan_activity_scan is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // For the scan layout this only checks that the first view has a tag, then returns null as
        // for any other layout; a null or empty array returns null at once.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // A null or unknown tag gives 0; the only known tag maps back to the scan layout id.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // 0 gives "_all" and 1 gives "viewModel"; any other id gives null, because SparseArray.get
        // returns null for a missing key.
        return InnerBrLookup.sKeys.get(localId);
    }

    public static class InnerBrLookup {
        public static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "viewModel");
        }
    }

    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/scan_activity_scan_0", R.layout.scan_activity_scan);
        }
    }
}
