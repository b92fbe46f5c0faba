package app.belrinor;

import com.bratetia.yst.R;

/**
 * 视图ID
 */
public final class ResourceIds {
    public static final int fl_container = R.id.fl_container;
    public static final int fl_child = R.id.fl_child;

    private ResourceIds() {
    }
}
