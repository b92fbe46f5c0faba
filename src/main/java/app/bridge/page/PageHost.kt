/*
 * Lets a page keep keyed extras and read or reapply its BridgePageConfig.
 */
package app.bridge.page

interface PageHost {
    fun putExtra(key:String,value: Any?)
    fun <T> getExtra(key: String,type:Class<T>): T?
    fun refresh(config: BridgePageConfig)
    fun pageConfig(): BridgePageConfig
}
