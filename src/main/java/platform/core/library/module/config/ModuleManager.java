/*
 * init first starts the framework facade, the router and the module manager with the Application,
 * then creates each configured class by reflection through its no-argument constructor. Classes
 * that are absent or fail to load are logged and skipped. The created modules are sorted by
 * descending priority, registered in that order, and recorded for getLoadedModules.
 */
package platform.core.library.module.config;

import android.app.Application;
import android.util.Log;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.router.impl.application.DGModuleManager;
import com.bratetia.library.router.impl.application.ModuleApplicationImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the router modules: creates each configured *ModuleAppGenerated class that is present,
 * and registers them highest priority first, so each module's providers run onCreate.
 */
public final class ModuleManager {

    private static final String TAG = "ModuleManager";
    private static final ModuleManager INSTANCE = new ModuleManager();

    private final List<ModuleApplicationImpl> loaded = new ArrayList<>();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, ModuleConfig config) {
        FrameworkFacade.getInstance().init(application);
        DGRouter.init(application);
        DGModuleManager.getInstance().init(application);
        List<ModuleApplicationImpl> modules = new ArrayList<>();
        for (String className : config.getModuleClassNames()) {
            try {
                // getDeclaredConstructor needs a no-argument constructor; without one it throws
                // NoSuchMethodException, which the catch below handles.
                modules.add((ModuleApplicationImpl) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.w(TAG, "module not in this build: " + className);
            }
        }
        // stable sort: equal priorities keep the configured order
        modules.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        for (ModuleApplicationImpl module : modules) {
            DGModuleManager.getInstance().register(module);
            loaded.add(module);
        }
    }

    /** The modules loaded, in the order they were registered. */
    public synchronized List<ModuleApplicationImpl> getLoadedModules() {
        // Returns a copy, so callers cannot change the recorded list.
        return new ArrayList<>(loaded);
    }
}
