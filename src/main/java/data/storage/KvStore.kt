package data.storage

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import app.auth.client.DefScopeStorage
import app.auth.client.ScopeStorage
import app.cache.dao.GlobalDataRepository
import app.cache.dao.UserLocalDataRepository
import app.cache.dao.UserSessionDataRepository
import com.bratetia.library.storage.room.StorageDataBase
import app.common.utils.AppInfo
import keyvalue.KeyValueStore
import keyvalue.PrefsStore
import keyvalue.StoreFactoryImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's one key-value store entry (imported under many package names; they all point here).
 * Each named store is a [KeyValueStore] from [StoreFactoryImpl] (MMKV, else SharedPreferences),
 * opened with the application context on first use.
 */
class KvStore private constructor() {

    /**
     * One named store. When the MMKV native library cannot be loaded (no device), it falls back
     * to SharedPreferences; Parcelables the fallback refuses are kept as marshalled Base64 text.
     */
    class Store internal constructor(private val delegate: KeyValueStore) : KeyValueStore by delegate {

        fun getStringOrNull(key: String): String? = delegate.getString(key, null)

        fun getBoolean(key: String): Boolean = delegate.getBoolean(key, false)

        /** A bean kept with putObject (the older framework's name for a Parcelable value). */
        fun <T : Parcelable> getObject(key: String, clazz: Class<T>): T? = getParcelable(key, clazz, null)

        fun putObject(key: String, value: Parcelable?) = putParcelable(key, value)

        fun put(key: String, value: Any?) {
            when (value) {
                null -> delegate.remove(key)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is Parcelable -> putParcelable(key, value)
                else -> putString(key, value.toString())
            }
        }

        fun setToken(token: String?) = delegate.putString(KEY_TOKEN, token)

        fun getToken(): String? = delegate.getString(KEY_TOKEN, null)

        fun clear() {
            delegate.clearAll()
            keys.clear()
        }

        /** Writes are already persisted by the backing store when they are made. */
        fun flush() {}

        private val keys = ConcurrentHashMap.newKeySet<String>()

        override fun putBoolean(key: String, value: Boolean) { keys.add(key); delegate.putBoolean(key, value) }
        override fun putInt(key: String, value: Int) { keys.add(key); delegate.putInt(key, value) }
        override fun putLong(key: String, value: Long) { keys.add(key); delegate.putLong(key, value) }
        override fun putString(key: String, value: String?) { keys.add(key); delegate.putString(key, value) }
        override fun putStringSet(key: String, value: Set<String>?) { keys.add(key); delegate.putStringSet(key, value) }

        override fun putParcelable(key: String, value: Parcelable?) {
            keys.add(key)
            try {
                delegate.putParcelable(key, value)
            } catch (e: IllegalArgumentException) {
                if (value == null) {
                    delegate.remove(key)
                    return
                }
                val parcel = Parcel.obtain()
                try {
                    parcel.writeParcelable(value, 0)
                    delegate.putString(key, PARCEL_PREFIX + Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
                } finally {
                    parcel.recycle()
                }
            }
        }

        override fun <T : Parcelable> getParcelable(key: String?, clazz: Class<T>, defaultValue: T?): T? {
            delegate.getParcelable(key, clazz, null)?.let { return it }
            val text = key?.let { delegate.getString(it, null) }
            if (text == null || !text.startsWith(PARCEL_PREFIX)) {
                return defaultValue
            }
            val bytes = Base64.decode(text.substring(PARCEL_PREFIX.length), Base64.NO_WRAP)
            val parcel = Parcel.obtain()
            return try {
                parcel.unmarshall(bytes, 0, bytes.size)
                parcel.setDataPosition(0)
                @Suppress("DEPRECATION")
                clazz.cast(parcel.readParcelable<T>(clazz.classLoader)) ?: defaultValue
            } catch (e: RuntimeException) {
                defaultValue
            } finally {
                parcel.recycle()
            }
        }
    }

    private val stores = ConcurrentHashMap<String, Store>()
    private val authState = MutableLiveData<String?>()

    /** The uid of the signed-in user (set on login, cleared on logout). */
    var uid: String? = null

    fun open(name: String): Store = stores.getOrPut(name) { Store(create(AppInfo.get(), name)) }

    fun defaultStore(): Store = open(DEFAULT_NAME)
    fun getStore(): Store = defaultStore()
    fun store(): Store = defaultStore()
    fun keyValueStore(): Store = defaultStore()
    fun preferences(): Store = defaultStore()
    fun defaultStorage(): Store = defaultStore()
    fun getDefaultKv(): Store = defaultStore()
    fun fileStore(name: String): Store = open(name)

    fun putString(key: String, value: String?) = defaultStore().putString(key, value)

    fun authState(): MutableLiveData<String?> = authState

    private val globalData: ScopeStorage by lazy {
        val db = Room.databaseBuilder(AppInfo.get(), StorageDataBase::class.java, GLOBAL_DATA_DB).build()
        DefScopeStorage(
            GlobalDataRepository(db.globalDataDao),
            UserLocalDataRepository(db.userLocalDataDao),
            UserSessionDataRepository(db.userSessionDataDao)
        )
    }

    /** The bridge's scoped storage (global, per-page local and session values) in the Room cache database. */
    fun globalData(): ScopeStorage = globalData

    companion object {
        const val DEFAULT_NAME = "dg_default_store"
        private const val KEY_TOKEN = "bridge_auth_token"
        private const val PARCEL_PREFIX = "parcel:"
        private const val GLOBAL_DATA_DB = "dg_storage.db"

        @JvmField
        val INSTANCE = KvStore()

        @JvmField
        val instance = INSTANCE

        @JvmStatic
        fun getInstance(): KvStore = INSTANCE

        val shared: KvStore get() = INSTANCE
        val store: KvStore get() = INSTANCE

        fun defaultStore(): Store = INSTANCE.defaultStore()

        fun getStore(name: String): Store = INSTANCE.open(name)

        /** The auth client over the global scoped storage (LogoutFunction resets it). */
        fun authClient(): app.auth.client.AuthClient = app.auth.client.DefAuthClient(INSTANCE.globalData())

        private fun create(context: Context, name: String): KeyValueStore {
            val store = StoreFactoryImpl().create()
            return try {
                store.init(context, name)
                store
            } catch (e: LinkageError) {
                // MMKV's native library is missing on this device: SharedPreferences instead.
                PrefsStore().also { it.init(context, name) }
            }
        }
    }
}
