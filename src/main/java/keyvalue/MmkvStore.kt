/*
 * Backs KeyValueStore with MMKV. init sets up the library and opens the instance named by
 * fileName. Until then mmkv is null and every call falls through its safe call. Reads return the
 * caller's default, contains returns false, and writes and removals are dropped.
 */
package keyvalue

import android.content.Context
import android.os.Parcelable
import com.tencent.mmkv.MMKV

internal class MmkvStore: KeyValueStore {

    private var mmkv : MMKV? = null

    override fun init(context: Context, fileName:String) {
        // Runs on every init, since MMKV has to be initialised before mmkvWithID can open a file.
        MMKV.initialize(context)
        mmkv = MMKV.mmkvWithID(fileName)
    }

    override fun remove(key: String) {
        mmkv?.remove(key)
    }

    override fun removeKeys(vararg keys: String) {
        mmkv?.removeValuesForKeys(keys)
    }

    override fun clearAll() {
        mmkv?.clearAll()
    }


    override fun contains(key: String): Boolean {
        return mmkv?.containsKey(key)?:false
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // The elvis default only applies when mmkv is null; for a missing key MMKV itself returns
        // the same defaultValue.
        return mmkv?.decodeBool(key, defaultValue) ?: defaultValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return mmkv?.decodeInt(key, defaultValue) ?: defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return mmkv?.decodeLong(key, defaultValue) ?: defaultValue
    }

    override fun getString(key: String, defaultValue: String?): String? {
        // If MMKV returns null, the elvis yields defaultValue, which may itself be null.
        return mmkv?.decodeString(key, defaultValue) ?: defaultValue
    }

    override fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? {
        return mmkv?.decodeStringSet(key, defaultValue) ?: defaultValue
    }

    override fun <T : Parcelable> getParcelable(key: String?, clazz: Class<T>, defaultValue: T?): T? {
        return mmkv?.decodeParcelable(key, clazz, defaultValue) ?: defaultValue
    }

    override fun putBoolean(key: String, value: Boolean) {
        mmkv?.encode(key, value)
    }

    override fun putInt(key: String, value: Int) {
        mmkv?.encode(key, value)
    }

    override fun putLong(key: String, value: Long) {
        mmkv?.encode(key, value)
    }

    override fun putString(key: String, value: String?) {
        mmkv?.encode(key, value)
    }

    override fun putStringSet(key: String, value: Set<String>?) {
        mmkv?.encode(key, value)
    }

    override fun putParcelable(key: String, value: Parcelable?) {
        mmkv?.encode(key, value)
    }


}
