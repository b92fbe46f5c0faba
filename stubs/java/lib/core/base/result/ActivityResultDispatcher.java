/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): ActivityResultDispatcher, members the second copy calls. */
package lib.core.base.result;

import android.content.Intent;

/**
 * Hands an activity result on to the framework's waiting receivers. No code in the tree waits
 * through it (the web page gets its results through its own fragment), so a result ends here.
 */
public final class ActivityResultDispatcher {

    private static final ActivityResultDispatcher INSTANCE = new ActivityResultDispatcher();

    private ActivityResultDispatcher() {
    }

    public static ActivityResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(int requestCode, int resultCode, Intent data) {
    }
}
