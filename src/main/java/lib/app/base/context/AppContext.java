/*
 * Eager singleton that looks up the Context from FrameworkFacade and the default KvStore store on
 * every call instead of caching them. It therefore always returns whatever those singletons hold
 * at the time of the call.
 */
package lib.app.base.context;

import android.content.Context;

import com.bratetia.library.base.FrameworkFacade;

import data.storage.KvStore;

/**
 * The application context and the app's key-value store, as the older app framework hands them
 * out.
 */
public final class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return FrameworkFacade.getInstance().getContext();
    }

    public KvStore.Store getKvStore() {
        return KvStore.getInstance().defaultStore();
    }
}
