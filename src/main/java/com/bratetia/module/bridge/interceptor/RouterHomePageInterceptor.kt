/*
 * Global router interceptor at priority 998. When the bridge home activity is absent, it opens
 * that activity first and passes the pending chain to NavigateCallback, which resumes the chain
 * afterwards.
 */
package com.bratetia.module.bridge.interceptor

import android.app.Application
import android.content.Intent
import com.bratetia.library.router.annotation.GlobalInterceptorAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterInterceptor
import com.bratetia.library.router.status.ComponentActivityStack
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.bridge.view.BridgeHomePageActivity

/**
 * 默认指定全局路由拦截器：
 *
 * 1. 拦截所有路由（参数 with_home_page 为 false 时直接放行）
 * 2. 在跳转前检查是否存在主页面，存在则直接跳转
 * 3. 不存在则先跳转主页面 activity_bridge_main，再回调显示本容器
 */
@GlobalInterceptorAnno(priority = 998)
class RouterHomePageInterceptor : RouterInterceptor {

    override fun intercept(chain: RouterInterceptor.Chain) {
        // When the parameter is missing it defaults to true, and the elvis also maps a null result
        // to true, so only an explicit false skips the check.
        val withHomePage =
            ParameterSupport.getBoolean(chain.request().bundle, "with_home_page", true) ?: true
        if (!withHomePage) {
            chain.proceed(chain.request())
            return
        }
        val isCurrentModule = chain.request().uri.host == PageKey.Bridge.module
        // This is a substring test: any path that contains activity_bridge_main counts, and a null
        // path counts as false.
        val isRouteMain = chain.request().uri.path?.contains("activity_bridge_main") ?: false
        // && binds tighter than ||. Example: home activity absent, host equal to the bridge module
        // and path "/activity_bridge_main" gives true, so the request proceeds; the same path
        // under another host gives false.
        if (ComponentActivityStack.getInstance()
                .isExistActivity(BridgeHomePageActivity::class.java) || isCurrentModule && isRouteMain
        ) {
            chain.proceed(chain.request())
        } else {
            val context = chain.request().context
            // Without a context nothing can be opened, so the chain ends with an error.
            if (context == null) {
                chain.callback().onError(Exception("content不存在"))
                return
            }
            val nav = DGRouter.with(context).host(PageKey.Bridge.module)
                .path("activity_bridge_main")
            // An Application context is not an activity, and starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) {
                nav.addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The held chain is neither proceeded nor failed here; NavigateCallback does one of
            // these when the home navigation finishes.
            nav.forward(NavigateCallback(chain))
        }

    }

}
