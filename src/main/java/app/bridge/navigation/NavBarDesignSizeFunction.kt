package app.bridge.navigation

import app.bridge.BaseJsFunction
import app.res.ErrorCode
import app.res.WebViewHost
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.core.common.util.screen.ScreenUtils
import app.common.util.StatusBarUtils
import json.JsonObject2

/**
 * #navBarDesignSize
 *
 * #support:true
 *
 * #example:
 * ...
 * async navBarDesignSize() {
 * const { error, errorCode, errorMsg, screenWidth, screenHeight, pixelRatio, currentOrientation, portrait, landscape } = await bridge.invokeAsync('navBarDesignSize')
 * if (errorCode === 0) {
 * console.log('[Bridge] get designSize success, screenWidth: ' + screenWidth + ' screenHeight: ' + screenHeight + ' pixelRatio: ' + pixelRatio + ' currentOrientation: ' + currentOrientation + ' statusHeight:' + portrait?.statusHeight + ' contentBarHeight:' + portrait?.contentBarHeight)
 * } else {
 * console.log('[Bridge] get designSize fail, error: ' + error + ' errorMsg: ' + errorMsg)
 * }
 * }
 *
 * #return
 * error: '',
 * errMsg: '',
 * errorCode: 0,
 * screenWidth: 0,
 * screenHeight: 0,
 * pixelRatio: 0,
 * currentOrientation: 'landscape',
 * portrait: {
 * statusHeight: 0, // 状态栏高度
 * contentBarHeight: 0, // 标题栏高度
 * contentBarSideOffset: 0, // 标题栏两侧距离
 * closeItemSpacing: 0, // 返回和关闭间距
 * customItemSpacing: 0, // 右侧图标按钮间距
 * },
 * landscape: {
 * statusHeight: 0, // 状态栏高度
 * contentBarHeight: 0, // 标题栏高度
 * contentBarSideOffset: 0, // 标题栏两侧距离
 * closeItemSpacing: 0, // 返回和关闭间距
 * customItemSpacing: 0, // 右侧图标按钮间距
 * },
 */
class NavBarDesignSizeFunction : BaseJsFunction<JsonObject2>() {

    /**
     * Fails unless the source is a WebViewHost, because the nav bar metrics come from it.
     */
    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        if (source !is WebViewHost) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "source need impl IDGBridgeFragment")
        }
        val fragment = source
        val rate = ScreenUtils.getScreenDensity()
        // Nav bar values and status bar height are passed through unchanged. Only screen width and
        // height are divided by density.
        val navigationBar = fragment.getNavigationBar()
        val navBarParam = JsonObject2()
            .putInt("statusHeight", StatusBarUtils.getStatusBarHeight()) // 状态栏高度
            .putInt("contentBarHeight", navigationBar.contentBarHeight) // 标题高度
            .putInt("contentBarSideOffset", navigationBar.paddingStart) // 标题两侧间距
            .putInt("closeItemSpacing", navigationBar.backCloseSpacing) // 返回和关闭图标间距
            .putInt("customItemSpacing", navigationBar.customItemSpacing) // 右侧图标间距
        // Screen size is divided by density. Example: 1080 px wide at density 3.0 reports 360.
        return JSFunctionResp.success(JsonObject2()
            .putValue("screenWidth", ScreenUtils.getScreenWidth() / rate)
            .putValue("screenHeight", ScreenUtils.getScreenHeight() / rate)
            .putValue("pixelRatio", rate)
            .putValue("currentOrientation", if (ScreenUtils.isPortrait()) "portrait" else "landscape")
            .putValue("portrait", if (ScreenUtils.isPortrait()) navBarParam else null)
            .putValue("landscape", if (!ScreenUtils.isPortrait()) navBarParam else null)
        )
    }


    override fun funcName(): String {
        return "navBarDesignSize"
    }
}
