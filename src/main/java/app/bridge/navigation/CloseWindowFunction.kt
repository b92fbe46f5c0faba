/*
 * Handles the closeWindow call by finishing activities from the top of the caller's task stack,
 * which is found by the calling activity's task id in the framework's activity stacks. The level
 * parameter sets how many activities close, and ignoreTop keeps the topmost one open. The bottom
 * activity is finished only when it is the only one left.
 */
package app.bridge.navigation

import android.app.Activity
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.module.bridge.bean.BridgeNavigatorReq
import com.bratetia.module.bridge.view.BridgeHomePageActivity
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.util.ActivityUtil
import java.util.Stack
import kotlin.ranges.coerceAtMost

/**
 * #closeWindow
 *
 * #support:true
 *
 * #example:
 * ...
 * async closeWindow() {
 * await bridge.invokeAsync('closeWindow', {
 *     level: 1,
 * });
 * }
 */
class CloseWindowFunction : BaseJsFunction<BridgeNavigatorReq>() {

    override fun run(source: IBridgeSource, param: BridgeNavigatorReq): JSFunctionResp {
        val activity = ActivityUtil.findActivity(source.context())
        val stack: Stack<Activity> = activity?.let {
            FrameworkFacade.Companion.getInstance().getActivityStacks()[activity.taskId] as? Stack<Activity>
        } ?: Stack()

        // 待关闭的最上层窗口在栈中的下标
        var finishColl: Int = if (param.ignoreTop) stack.size - 2 else stack.size - 1
        // Only one closable entry remains (a stack of 1, or of 2 with ignoreTop). It is finished
        // only if it is not the home page, level is exactly 1 and ignoreTop is off, so with
        // ignoreTop this branch always fails.
        if (finishColl == 0) {
            val top = stack.peek()
            if (top is BridgeHomePageActivity || param.level != 1 || param.ignoreTop) {
                return JSFunctionResp.fail(
                    ErrorCode.PARAMETER_RANGE_ERROR.errCode,
                    "顶层窗口不可移除"
                )
            }
            top?.finish()
            return JSFunctionResp.success()
        }

        // An empty stack gives finishColl -1 or -2, so the loop below closes nothing and the call
        // still succeeds.
        var level: Int = param.level.coerceAtMost(stack.size)
        // Finishes downward and never reaches index 0. Example: 4 entries with level 2 finish
        // indices 3 and 2; level 10 is capped to 4 and finishes 3, 2 and 1.
        while (finishColl > 0 && stack.size > finishColl && level > 0) {
            stack[finishColl]?.finish()
            level--
            finishColl--
        }
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "closeWindow"
    }

}
