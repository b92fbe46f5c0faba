/*
 * init asks KvStore for its default store once, on the calling thread, so later users of
 * defaultStore are not the first to request it; the application argument is not used.
 */
package platform.core.library.storage;

import android.app.Application;

import data.storage.KvStore;

/**
 * Opens the app's default key-value store in the background, so the first read on the main
 * thread does not pay for it.
 */
public final class StorageManager {

    private static final StorageManager INSTANCE = new StorageManager();

    private StorageManager() {
    }

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        KvStore.INSTANCE.defaultStore();
    }
}
