/*
 * Supplies the JS bridge registry with a list holding one ImJsBridge function object.
 */
package chat.function.plugin

import app.bridge.BaseJsFunctionRegister
import com.tencent.smtt.bridge.api.IJSFunction

class ChatFunctionProvider : BaseJsFunctionRegister() {
    override fun functionList(): List<IJSFunction<*>> {
        return listOf(ImJsBridge())
    }
}
