/* Stand-in for androidx.viewbinding:viewbinding (not served by Maven Central): the interface every
 * generated/hand-written binding implements. */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
