/*
 * getBean passes a null default to getParcelable, so null is what comes back when the store has no
 * bean; @JvmStatic lets Java call it without INSTANCE.
 */
package sdk.core.library.kv.helper

import android.os.Parcelable
import keyvalue.KeyValueStore

/**
 * Reads a Parcelable bean kept in a key-value store.
 */
object KvStoreDefaults {

    @JvmStatic
    fun <T : Parcelable> getBean(store: KeyValueStore, key: String, clazz: Class<T>): T? =
        store.getParcelable(key, clazz, null)
}
