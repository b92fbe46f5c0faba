/*
 * Handles the showModal bridge call. It copies each style field of the request into a dialog
 * builder, converting every size field from dp to pixels, and shows the dialog on the activity
 * behind the bridge source. The result is asynchronous: each button press sends the pressed
 * button's id back through the callback, so the call has no immediate return value.
 */
package app.uikit

import androidx.fragment.app.FragmentActivity
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.uikit.bean.BridgeDialogReq
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.bridge.BaseJsFunction
import json.JsonObject2
import app.util.ActivityUtil

/**
 * 弹出对话框，点击按钮时回调该按钮的 id
 */
class ShowModalFunction : BaseJsFunction<BridgeDialogReq>() {
    override fun run(source: IBridgeSource, param: BridgeDialogReq, callback: IJSFunctionCallback) {

        val context = source.context()
        val activity = ActivityUtil.findActivity(context)

        val fragment = DGDialogFragment.create()
            .setTitle(param.title)
            .setTitleColor(param.titleColor)
            .setContent(param.content)
            .setContentColor(param.contentColor)
            .setMaskColor(param.maskColor)
            .setBackgroundColor(param.backgroundColor)
            .setButton(*param.buttons)
            .setButtonHeight(param.buttonHeight?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setContentTopOffset(param.contentTopOffset?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setCornerRadius(param.cornerRadius?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setHeaderPaddingBottom(param.headerPaddingBottom?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setHeaderPaddingLeft(param.headerPaddingLeft?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setHeaderPaddingRight(param.headerPaddingRight?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setHeaderPaddingTop(param.headerPaddingTop?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setIcon(param.icon)
            .setWidth(param.width?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setIconWidth(param.iconWidth?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setIconHeight(param.iconHeight?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setIconTextSpacing(param.iconTextSpacing?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setMaxHeight(param.maxHeight?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setTitleContentSpacing(param.titleContentSpacing?.run { DGResource.dip2px(toDouble().toFloat()) })
            .setSeparatorColor(param.separatorColor)
            .setMaskClosable(param.maskClosable)
            .setIDGDialogControlListener { _, button, _ ->
                val data = JsonObject2()
                // The page receives an object whose only key is "id", holding the id of the
                // pressed button.
                data.put("id", button.id)
                callback.onSuccess(data)
            }
            .build()

        // The dialog is always built, but it is shown, and can call back, only when the source's
        // context resolves to a FragmentActivity.
        if (activity is FragmentActivity) {
            fragment.showDialog(activity.supportFragmentManager, "showModal")
        }
    }

    override fun funcName(): String = "showModal"
}
