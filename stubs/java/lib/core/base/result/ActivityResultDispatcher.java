/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): ActivityResultDispatcher, members the second copy calls. */
package lib.core.base.result;

import android.content.Intent;

import lib.app.social.share.core.ShareManager;

/**
 * Hands an activity result on to the framework's waiting receivers. Of the tree's code only the
 * share channels wait through it (QQ and QZone answer the screen that shared); the web page gets
 * its other results through its own fragment.
 */
public final class ActivityResultDispatcher {

    private static final ActivityResultDispatcher INSTANCE = new ActivityResultDispatcher();

    private ActivityResultDispatcher() {
    }

    public static ActivityResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(int requestCode, int resultCode, Intent data) {
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
