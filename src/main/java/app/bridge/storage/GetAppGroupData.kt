/*
 * Reads one value for script from the file store dg_share_data_file, the same store
 * SetAppGroupData writes. The value is returned under its own key, parsed as JSON where possible.
 */
package app.bridge.storage

import app.bridge.BaseJsFunction
import app.res.ErrorCode
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import data.storage.KvStore
import json.JsonArray
import json.JsonObject2

class GetAppGroupData : BaseJsFunction<JsonObject2>() {
    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        // A missing or null key is rejected before the store is opened.
        if (param.isNull("key")) {
            return JSFunctionResp.fail(
                ErrorCode.NON_EMPTY_PARAMETER.errCode,
                "key 不可为空"
            )
        }
        val key = param.optString("key")
        val sp = KvStore.instance.fileStore("dg_share_data_file")
        // An absent entry becomes an empty string, so a missing value does not fail the call and
        // goes through the same parsing as stored text.
        val value: String = sp.getString(key) ?: ""
        var result: Any? = null
        // Stored data is returned as a JSON object or array when it parses as one, else as plain text
        try {
            result = JsonObject2(value)
        } catch (ignored: Exception) {
        }
        if (result == null) {
            try {
                result = JsonArray(value)
            } catch (ignored: Exception) {
            }
        }
        // The reply holds one field named by the key; for example, key theme gives {theme: parsed
        // value or raw text}.
        return JSFunctionResp.success(JsonObject2().put(key, result ?: value))
    }

    override fun funcName(): String {
        return "getAppGroupData"
    }
}
