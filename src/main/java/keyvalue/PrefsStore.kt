/*
 * Backs KeyValueStore with SharedPreferences opened in private mode under the given file name.
 * Each write or removal opens its own editor and finishes it with apply or commit, depending on
 * useCommit, so each call is persisted as a separate change. Until init sets prefs, reads return
 * the caller's default and writes are skipped. Parcelable values are not supported: reading one
 * gives null and writing one throws.
 */
package keyvalue

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable

class PrefsStore: KeyValueStore {

    private var prefs : SharedPreferences? = null
    /**
     * Nothing in this class sets it, so edits always use apply, which updates memory at once and
     * writes to disk in the background; commit would write synchronously.
     */
    private var useCommit = false

    override fun init(context: Context, fileName: String) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    override fun remove(key: String) {
        prefs?.edit()?.remove(key)?.let {
            when(useCommit) {
                true -> it.commit()
                false -> it.apply()
            }
        }
    }

    override fun removeKeys(vararg keys: String) {
        // An empty key list returns early so that no editor is opened.
        if (keys.isEmpty()) return
        // All removals share one editor, so they are persisted together in a single apply or
        // commit.
        prefs?.edit()?.let { editor ->
            for (key in keys) {
                editor.remove(key)
            }
            when(useCommit) {
                true -> editor.commit()
                false -> editor.apply()
            }
        }
    }

    override fun clearAll() {
        prefs?.edit()?.clear()?.let {
            when(useCommit) {
                true -> it.commit()
                false -> it.apply()
            }
        }
    }

    override fun contains(key: String): Boolean {
        return prefs?.contains(key)?:false
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs?.getBoolean(key, defaultValue)?:defaultValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return prefs?.getInt(key, defaultValue)?:defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return prefs?.getLong(key, defaultValue)?:defaultValue
    }

    override fun getString(key: String, defaultValue: String?): String? {
        return prefs?.getString(key, defaultValue)?:defaultValue
    }

    override fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? {
        return prefs?.getStringSet(key, defaultValue)?:defaultValue
    }

    override fun <T : Parcelable> getParcelable(key: String?, clazz: Class<T>, defaultValue: T?): T? {
        // Ignores every argument, including defaultValue, and always returns null.
        return null
    }

    override fun putBoolean(key: String, value: Boolean) {
        prefs?.edit()?.putBoolean(key, value)?.let {
            when(useCommit) {
                true -> it.commit()
                false -> it.apply()
            }
        }
    }

    override fun putInt(key: String, value: Int) {
        prefs?.edit()?.putInt(key, value)?.let {
            when(useCommit) {
                true -> it.commit()
                false -> it.apply()
            }
        }
    }

    override fun putLong(key: String, value: Long) {
        prefs?.edit()?.putLong(key, value)?.let {
            when(useCommit) {
                true -> it.commit()
                false -> it.apply()
            }
        }
    }

    override fun putString(key: String, value: String?) {
        prefs?.edit()?.putString(key, value)?.let {
            when(useCommit) {
                true -> it.commit()
                false -> it.apply()
            }
        }
    }

    override fun putStringSet(key: String, value: Set<String>?) {
        prefs?.edit()?.putStringSet(key, value)?.let {
            when(useCommit) {
                true -> it.commit()
                false -> it.apply()
            }
        }
    }

    override fun putParcelable(key: String, value: Parcelable?) {
        // Throws on every call, even before init or for a null value; Parcelables need the MMKV
        // store.
        throw IllegalArgumentException("unsupported Parcelable")
    }


}
