/*
 * Answers getCurrentWindows with one page path for each activity in the caller's task stack, in
 * stack order from index 0 upward. The stack is looked up by the calling activity's task id in the
 * framework's activity stacks. A missing activity, a missing stack or an empty stack each fail
 * with an inner error. An entry gets a path only when it is a BridgeSourceProvider whose bridge
 * source is a WebViewHost with a non-null path.
 */
package app.bridge.navigation

import android.app.Activity
import app.bridge.BaseJsFunction
import app.bridge.page.BridgeSourceProvider
import app.res.ErrorCode
import app.res.WebViewHost
import com.bratetia.library.base.FrameworkFacade
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2
import app.util.ActivityUtil
import java.util.ArrayList

/**
 * #getCurrentWindows
 *
 * #support:true
 *
 * #platform:Android
 *
 * #desc:获得当前窗口栈
 *
 * #example:
 * ...
 * async getCurrentWindows() {
 * const { error, errorCode, errorMsg, currentWindows } = await bridge.invokeAsync('getCurrentWindows')
 * if (errorCode === 0) {
 * console.log('[Bridge] get current windows success, data: ', currentWindows)
 * } else {
 * console.log('[Bridge] get current windows fail, error: ' + error + ' errorMsg: ' + errorMsg)
 * }
 * }
 *
 * #return
 * error:"",
 * errorCode:0,
 * currentWindows:["页面路径", ...]
 * );
 */
class GetCurrentWindowsFunction : BaseJsFunction<JsonObject2>() {

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        val activity = ActivityUtil.findActivity(source.context())

        if (activity == null) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "activity is null")
        }

        val stack = FrameworkFacade.Companion.getInstance().getActivityStacks()[activity.taskId]
        if (stack == null) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "栈资源不存在")
        }
        val size = stack.size
        if (size <= 0) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "栈资源不存在")
        }
        val currentWindows: MutableList<String> = ArrayList()
        var i = 0
        while (i < size) {
            val activityTemp: Activity = stack[i++]
            // Any other entry adds an empty string instead of being skipped. The list length
            // therefore always equals the stack size, and each position lines up with its stack
            // index.
            val pagePath: String = if (activityTemp is BridgeSourceProvider) {
                val bridgeSource: IBridgeSource? = (activityTemp as BridgeSourceProvider).getBridgeSource()
                if (bridgeSource is WebViewHost) {
                    bridgeSource.pagePath() ?: ""
                } else ""
            } else ""
            currentWindows.add(pagePath)
        }

        // The list is returned under the currentWindows key that the page script destructures from
        // the result.
        return JSFunctionResp.success(JsonObject2().putValue("currentWindows", currentWindows))
    }

    override fun funcName(): String {
        return "getCurrentWindows"
    }

}
