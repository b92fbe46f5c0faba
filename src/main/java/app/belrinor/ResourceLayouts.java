package app.belrinor;

import com.bratetia.yst.R;

/**
 * 布局ID
 */
public final class ResourceLayouts {
    public static final int layout_float_normal_view = R.layout.layout_float_normal_view;

    private ResourceLayouts() {
    }
}
