/*
 * Stand-in for the identity SDK's start-up hook registry: register runs the hook once per key.
 */
package sdk.auth.core.common.boot.hook;

import java.util.HashMap;
import java.util.Map;

public final class InitRegistry {

    private static final Map<Object, Runnable> HOOKS = new HashMap<>();

    public static synchronized void register(Object key, Runnable hook) {
        if (!HOOKS.containsKey(key)) {
            HOOKS.put(key, hook);
            hook.run();
        }
    }
}
