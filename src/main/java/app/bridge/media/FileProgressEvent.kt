/*
 * Registers the onFileProgress event fired by DownloadFileFunction.
 */
package app.bridge.media

import com.tencent.smtt.bridge.api.JSEventFunction
import json.JsonObject2

class FileProgressEvent : JSEventFunction<JsonObject2>() {

    override fun funcName(): String {
        return "onFileProgress"
    }
}
