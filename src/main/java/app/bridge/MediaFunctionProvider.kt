/*
 * Supplies the JavaScript bridge with its storage functions. These clear the cache and read or
 * write app-group, local-global and session-global data through paired getters and setters.
 */
package app.bridge

import app.bridge.storage.ClearCache
import app.bridge.storage.GetAppGroupData
import app.bridge.storage.GetLocalGlobalData
import app.bridge.storage.GetSessionGlobalData
import app.bridge.storage.SetAppGroupData
import app.bridge.storage.SetLocalGlobalData
import app.bridge.storage.SetSessionGlobalData
import com.tencent.smtt.bridge.api.IJSFunction

/**
 * 存储能力
 */
class MediaFunctionProvider : BaseJsFunctionRegister(){

    override fun functionList(): List<IJSFunction<*>> = listOf(
        ClearCache(),
        GetAppGroupData(),
        GetLocalGlobalData(),
        GetSessionGlobalData(),
        SetAppGroupData(),
        SetLocalGlobalData(),
        SetSessionGlobalData(),
    )
}
