/*
 * Common contract for named key/value storage, backed by MmkvStore or PrefsStore as chosen by
 * StoreFactoryImpl. Callers must call init with a context and a file name first; before that, both
 * stores give back the caller's defaults on reads and drop most writes.
 */
package keyvalue

import android.content.Context
import android.os.Parcelable

/**
 KeyValue持久化数据
 - 内部使用[mmkv]实现,如果不支持[mmkv]则使用[SharedPreferences]
 - 此类为兼容不同数据持久化的支持
 */
interface KeyValueStore {
    /**
     * StoreFactoryImpl returns a new store on each call that has not been initialised, so init
     * must follow.
     */
    interface StoreFactory{
        fun create(): KeyValueStore
    }
    fun init(context: Context, fileName:String)

    fun remove(key: String)

    fun removeKeys(vararg keys: String)

    /** Removes every value in this named store, including those written in earlier sessions. */
    fun clearAll()

    fun contains(key: String): Boolean

    fun getBoolean(key:String, defaultValue:Boolean): Boolean
    fun getInt(key:String, defaultValue:Int=0): Int
    fun getLong(key:String, defaultValue:Long=0L): Long
    fun getString(key:String, defaultValue:String?=null): String?
    fun getStringSet(key:String, defaultValue:Set<String>?): Set<String>?
    fun <T: Parcelable> getParcelable(key:String?, clazz: Class<T>, defaultValue:T?=null): T?


    fun putBoolean(key:String, value:Boolean)
    fun putInt(key:String, value:Int)
    fun putLong(key:String, value:Long)
    fun putString(key:String, value:String?)
    fun putStringSet(key:String, value:Set<String>?)
    fun putParcelable(key:String, value:Parcelable?)
}
