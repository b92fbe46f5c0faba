/*
 * Shows a modal dialog with a banner image sized from the bridge request, and reports through the
 * asynchronous callback which part the user tapped.
 */
package app.uikit

import androidx.fragment.app.FragmentActivity
import app.bridge.BaseJsFunction
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.uikit.bean.BridgeDialogImageReq
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import json.JsonObject2
import app.util.ActivityUtil

class ShowImageModalFunction : BaseJsFunction<BridgeDialogImageReq>() {
    override fun run(
        source: IBridgeSource,
        param: BridgeDialogImageReq,
        callback: IJSFunctionCallback
    ) {
        val activity = ActivityUtil.findActivity(source.context())
        // Width, height, maximum area and corner radius arrive in dp and are converted to pixels.
        // A missing value stays null and is left to the dialog builder. The max size scale is 0.9
        // in both dimensions.
        val dialog =
            DGDialogFragment.create()
                .setMaxSizeScale(0.9f, 0.9f)
                .setBannerImage(param.image)
                .setStyle(1)
                .setWidth(param.width?.let { DGResource.dip2px(it.toDouble().toFloat()) })
                .setHeight(param.height?.let { DGResource.dip2px(it.toDouble().toFloat()) })
                .setMaxHeight(param.areaHeight?.let { DGResource.dip2px(it.toDouble().toFloat()) })
                .setMaxWidth(param.areaWidth?.let { DGResource.dip2px(it.toDouble().toFloat()) })
                .setCornerRadius(param.cornerRadius?.let { DGResource.dip2px(it.toDouble().toFloat()) })
                .setMaskClosable(param.maskClosable)
                .setMaskColor(param.maskColor)
                .setBannerClickListener {
                    // A tap on the image resolves the call with id "image", and the close control
                    // resolves it with id "close".
                    callback.onSuccess(JsonObject2().put("id", "image"))
                }.setCloseClickListener {
                    callback.onSuccess(JsonObject2().put("id", "close"))
                }.build()
        // The dialog is shown only when the host activity is a FragmentActivity, under the tag
        // "showImageModal".
        if (activity is FragmentActivity) {
            dialog.showDialog(
                activity.supportFragmentManager,
                "showImageModal"
            )
        }
    }

    override fun funcName(): String {
        return "showImageModal"
    }
}
