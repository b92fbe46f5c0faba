/*
 * Maps this module's five data-binding layouts to their generated binding classes. A layout
 * resource id is first turned into a small local index through layoutIndexById. The view's tag is
 * then checked against the expected tag string before the matching binding is built. LayoutIdMap
 * gives the reverse lookup from tag string to layout id, BrIdMap turns binding-variable ids into
 * names, and collectDependencies lists four mappers from other modules and libraries.
 */
package com.bratetia.library.doraemonkit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.sdk.core.debug.databinding.DorameonActivityAppConfigBindingImpl;
import app.sdk.core.debug.databinding.DorameonActivityAppConsoleBindingImpl;
import app.sdk.core.debug.databinding.DorameonActivityAppSwithConfigBindingImpl;
import app.sdk.core.debug.databinding.DorameonActivityCookieQrcodeBindingImpl;
import app.sdk.core.debug.databinding.DorameonActivityEditCookieBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_DORAMEONACTIVITYAPPCONFIG = 1;
    private static final int LAYOUT_DORAMEONACTIVITYAPPCONSOLE = 2;
    private static final int LAYOUT_DORAMEONACTIVITYAPPSWITHCONFIG = 3;
    private static final int LAYOUT_DORAMEONACTIVITYCOOKIEQRCODE = 4;
    private static final int LAYOUT_DORAMEONACTIVITYEDITCOOKIE = 5;
    /**
     * Indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
     * layout does not belong to this module.
     */
    public static final SparseIntArray layoutIndexById = new SparseIntArray(5);
    static {
        layoutIndexById.put(R.layout.dorameon_activity_app_config, LAYOUT_DORAMEONACTIVITYAPPCONFIG);
        layoutIndexById.put(R.layout.dorameon_activity_app_console, LAYOUT_DORAMEONACTIVITYAPPCONSOLE);
        layoutIndexById.put(R.layout.dorameon_activity_app_swith_config, LAYOUT_DORAMEONACTIVITYAPPSWITHCONFIG);
        layoutIndexById.put(R.layout.dorameon_activity_cookie_qrcode, LAYOUT_DORAMEONACTIVITYCOOKIEQRCODE);
        layoutIndexById.put(R.layout.dorameon_activity_edit_cookie, LAYOUT_DORAMEONACTIVITYEDITCOOKIE);
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIndexById.get(layoutId);
        // Example: a layout id that was not put in the static block yields 0, which skips the
        // switch and falls through to return null.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                // A view with no tag cannot be matched to a layout, so this throws instead of
                // returning null.
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_DORAMEONACTIVITYAPPCONFIG: {
                    // Only this exact tag is accepted. Any other tag on a known layout throws
                    // IllegalArgumentException naming the tag received.
                    if ("layout/dorameon_activity_app_config_0".equals(tag)) {
                        return new DorameonActivityAppConfigBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dorameon_activity_app_config is invalid. Received: " + tag);
                }
                case  LAYOUT_DORAMEONACTIVITYAPPCONSOLE: {
                    if ("layout/dorameon_activity_app_console_0".equals(tag)) {
                        return new DorameonActivityAppConsoleBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dorameon_activity_app_console is invalid. Received: " + tag);
                }
                case  LAYOUT_DORAMEONACTIVITYAPPSWITHCONFIG: {
                    if ("layout/dorameon_activity_app_swith_config_0".equals(tag)) {
                        return new DorameonActivityAppSwithConfigBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dorameon_activity_app_swith_config is invalid. Received: " + tag);
                }
                case  LAYOUT_DORAMEONACTIVITYCOOKIEQRCODE: {
                    if ("layout/dorameon_activity_cookie_qrcode_0".equals(tag)) {
                        return new DorameonActivityCookieQrcodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dorameon_activity_cookie_qrcode is invalid. Received: " + tag);
                }
                case  LAYOUT_DORAMEONACTIVITYEDITCOOKIE: {
                    if ("layout/dorameon_activity_edit_cookie_0".equals(tag)) {
                        return new DorameonActivityEditCookieBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dorameon_activity_edit_cookie is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // This multi-view form builds no binding for any of these layouts. A null or empty array
        // returns null before any lookup, and a known layout returns null after its tag check.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIndexById.get(layoutId);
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
        // Unknown tags map to 0, the same no-layout value that layoutIndexById uses.
        Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0 and 1.
        return BrIdMap.brNames.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 4 matches the four mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.bratetia.library.scan.DataBinderMapperImpl());
        result.add(new com.bratetia.yst.common.DataBinderMapperImpl());
        result.add(new com.bratetia.yst.webcontainer.DataBinderMapperImpl());
        return result;
    }

    public static class BrIdMap {
        /**
         * Id 0 names _all and id 1 names viewModel. convertBrIdToString reads this table.
         */
        public static final SparseArray<String> brNames = new SparseArray<String>(2);
        static {
            brNames.put(0, "_all");
            brNames.put(1, "viewModel");
        }
    }

    public static class LayoutIdMap {
        /**
         * Each key is the tag string that getDataBinder checks, so this table and the switch must
         * change together when a layout is added or renamed.
         */
        public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(5);
        static {
            layoutIds.put("layout/dorameon_activity_app_config_0", R.layout.dorameon_activity_app_config);
            layoutIds.put("layout/dorameon_activity_app_console_0", R.layout.dorameon_activity_app_console);
            layoutIds.put("layout/dorameon_activity_app_swith_config_0", R.layout.dorameon_activity_app_swith_config);
            layoutIds.put("layout/dorameon_activity_cookie_qrcode_0", R.layout.dorameon_activity_cookie_qrcode);
            layoutIds.put("layout/dorameon_activity_edit_cookie_0", R.layout.dorameon_activity_edit_cookie);
        }
    }
}
