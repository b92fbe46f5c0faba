/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): IntentUtils, members the second copy calls. */
package lib.core.base.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Reads intent extras without null checks at the caller.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** The intent's extras, or an empty bundle when it has none. */
    public static Bundle getExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras == null ? new Bundle() : extras;
    }

    public static <T extends Parcelable> T getParcelable(Intent intent, String key) {
        return intent == null ? null : intent.getParcelableExtra(key);
    }

    public static String getString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }
}
