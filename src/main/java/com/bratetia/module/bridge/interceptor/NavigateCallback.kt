/*
 * Router callback for the home page opened on behalf of a held navigation. On failure it ends the
 * held chain with an error. On success it resumes the held request one second later.
 */
package com.bratetia.module.bridge.interceptor

import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterInterceptor
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.library.router.support.CallbackAdapter
import app.module.common.log.Logger2
import app.common.thread.MainThreadExecutor

class NavigateCallback(private val chain: RouterInterceptor.Chain) : CallbackAdapter() {

    override fun onError(errorResult: RouterErrorResult) {
        super.onError(errorResult)
        errorResult.error.printStackTrace()
        Logger2.log("---->Router 首页跳转失败")
        chain.callback().onError(Exception("跳转首页失败"))
    }

    override fun onSuccess(result: RouterResult) {
        super.onSuccess(result)
        Logger2.log("---->Router 首页跳转成功")
        // The original request resumes 1000 ms after success, on the main thread, rather than at
        // once.
        MainThreadExecutor.postDelayed(1000L) {
            proceedChain(chain)
        }
    }

    companion object {
        /**
         * Proceeds with the chain's own request, unchanged.
         */
        private fun proceedChain(chain: RouterInterceptor.Chain) {
            chain.proceed(chain.request())
        }
    }
}
