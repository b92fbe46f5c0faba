/*
 * Picks MmkvStore when the MMKV class can be loaded at runtime, otherwise PrefsStore.
 */
package keyvalue

class StoreFactoryImpl : KeyValueStore.StoreFactory{
    override fun create(): KeyValueStore {
        return try {
            Class.forName("com.tencent.mmkv.MMKV")
            MmkvStore()
        }catch (e: Exception) {
            PrefsStore()
        }
    }
}
