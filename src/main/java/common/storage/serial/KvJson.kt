/*
 * One shared Gson and two lookups: a Parcelable class is tried first as a stored parcelable, and
 * if that yields null, or the class is not Parcelable, the key's string is parsed as JSON into
 * clazz.
 */
package common.storage.serial

import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonParseException
import keyvalue.KeyValueStore

/**
 * Objects kept in a key-value store: a Parcelable written with putParcelable is read back as one,
 * anything else is read from its JSON text. Missing or unreadable values give null.
 */
object KvJson {
    private val gson = Gson()

    @JvmStatic
    fun <T> getObject(store: KeyValueStore, key: String, clazz: Class<T>): T? {
        if (Parcelable::class.java.isAssignableFrom(clazz)) {
            @Suppress("UNCHECKED_CAST")
            val parcelable = store.getParcelable(key, clazz as Class<Parcelable>, null)
            // A null here is not final: the key may still hold JSON text, so the method goes on to
            // the string lookup.
            if (parcelable != null) {
                return clazz.cast(parcelable)
            }
        }
        val json = store.getString(key, null)
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            null
        }
    }
}
