package app.bridge.media

import com.tencent.smtt.bridge.api.JSEventFunction
import q.a.c_2

class FileProgressEvent : JSEventFunction<c_2>() {

    override fun funcName(): String {
        return "onFileProgress"
    }
}
