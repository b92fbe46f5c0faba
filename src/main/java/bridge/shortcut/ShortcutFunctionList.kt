/*
 * Registers the two shortcut bridge functions, and each call creates a new instance of both.
 */
package bridge.shortcut

import app.bridge.BaseJsFunctionRegister
import com.tencent.smtt.bridge.api.IJSFunction

class ShortcutFunctionList : BaseJsFunctionRegister() {

    override fun functionList(): List<IJSFunction<*>> {
        return listOf(
            CreateShortcutFunction(),
            GetShortcutFunction()
        )
    }
}
