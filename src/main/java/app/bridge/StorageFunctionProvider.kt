/*
 * Supplies the JavaScript bridge with system-level functions: sending the app to the background,
 * exiting it, exporting logs and reporting system information.
 */
package app.bridge

import app.bridge.system.AppEnterBackground
import app.bridge.system.AppExit
import app.bridge.system.ExportLogs
import app.bridge.system.SystemInfo
import com.tencent.smtt.bridge.api.IJSFunction

/**
 * 系统级能力
 */
class StorageFunctionProvider : BaseJsFunctionRegister() {

    override fun functionList(): List<IJSFunction<*>> = listOf(
        AppEnterBackground(),
        AppExit(),
        ExportLogs(),
        SystemInfo()
    )
}
