/*
 * init reads the device id through DeviceInfo2 and then sets a volatile flag, so isDone turns true
 * only after that read returns without throwing.
 */
package platform.core.library.background;

import android.app.Application;

import common.util.DeviceInfo2;

/**
 * Work done off the main thread after start: reads the values later calls need (the device id).
 */
public final class BackgroundInitializer {

    private static volatile boolean done;

    private BackgroundInitializer() {
    }

    public static void init(Application application) {
        DeviceInfo2.getDeviceId();
        done = true;
    }

    public static boolean isDone() {
        return done;
    }
}
