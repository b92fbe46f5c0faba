/*
 * Stores a string for script in the file store dg_share_data_file under the given key, then
 * announces the change on the event bus.
 */
package app.bridge.storage

import app.bridge.BaseJsFunction
import app.res.ErrorCode
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import com.bratetia.library.livebus.LiveEventBus
import data.storage.KvStore
import json.JsonObject2

class SetAppGroupData : BaseJsFunction<JsonObject2>() {
    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        // Only a missing or null key is rejected; absent data is still written.
        if (param.isNull("key")) {
            return JSFunctionResp.fail(
                ErrorCode.NON_EMPTY_PARAMETER.errCode,
                "key 不可为空"
            )
        }
        val key = param.optString("key")
        val data = param.optString("data")
        val sp =
            KvStore.instance.fileStore("dg_share_data_file")
        sp.putString(key, data)
        // Posted after the write with the key and text on bridge_app_shared_data_change, so the
        // store is updated before any receiver is notified.
        LiveEventBus.get<Pair<String?, String?>>("bridge_app_shared_data_change").post(Pair(key, data))
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "setAppGroupData"
    }
}
