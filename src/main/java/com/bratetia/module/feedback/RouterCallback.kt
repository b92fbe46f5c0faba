/*
 * Router callback for the edited-screenshot flow. Only onEvent acts: it posts a finish of the
 * captured activity on the main thread 200 ms later, giving the navigation time to start first.
 */
package com.bratetia.module.feedback

import android.app.Activity
import com.bratetia.library.router.impl.Callback
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.RouterResult
import app.common.thread.MainThreadExecutor

class RouterCallback(private val activity: Activity?) : Callback {
    override fun onSuccess(result: RouterResult) {}
    override fun onError(errorResult: RouterErrorResult) {}
    override fun onCancel(request: RouterRequest?) {}
    override fun onEvent(result: RouterResult?, errorResult: RouterErrorResult?) {
        // 跳转后延迟关闭当前页面
        MainThreadExecutor.postDelayed(200, FinishRunnable(activity))
    }

}
