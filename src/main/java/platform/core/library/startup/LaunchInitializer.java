/*
 * Runs at app creation: onAppCreate marks RuntimeState ready in main or sub-process mode, as
 * ProcessConfig reports, and only then hands the Application to the callback stored by
 * setInitCallback. With no callback stored, only the state is set.
 */
package platform.core.library.startup;

import android.app.Application;
import android.content.Context;

import common.util.ProcessConfig;
import platform.core.library.runtime.RuntimeState;

/**
 * The launch step of Application.onCreate: sets the runtime state from the process this is,
 * then runs the init callback registered in attachBaseContext.
 */
public final class LaunchInitializer {

    public interface InitCallback {
        void onInit(Context context);
    }

    private static final LaunchInitializer INSTANCE = new LaunchInitializer();

    private InitCallback initCallback;

    private LaunchInitializer() {
    }

    public static LaunchInitializer getInstance() {
        return INSTANCE;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void onAppCreate(Application application) {
        int mode = ProcessConfig.isMainProcess() ? RuntimeState.MODE_MAIN : RuntimeState.MODE_SUB_PROCESS;
        RuntimeState.getInstance().markReady(mode);
        // Read once into a local, so a callback swapped or cleared between the null check and the
        // call cannot lead to a call on null.
        InitCallback callback = initCallback;
        if (callback != null) {
            callback.onInit(application);
        }
    }
}
