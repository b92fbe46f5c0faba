/* Stand-in for androidx.databinding:databinding-runtime (not served by Maven Central): sets an
 * activity's layout and returns its binding, found through the app's mapper table
 * (androidx.databinding.DataBinderMapperImpl). */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Only the last child is bound; the library passes every added view when there are
        // several.
        View root = content.getChildAt(content.getChildCount() - 1);
        return (T) sMapper.getDataBinder(null, root, layoutId);
    }
}
