package app.core.common.permission;

import java.util.List;

/**
 * Answer of a permission request: the granted permissions (all = every asked one was granted),
 * and the denied ones (never = the user chose "don't ask again" for at least one).
 */
public interface PermissionListener {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
