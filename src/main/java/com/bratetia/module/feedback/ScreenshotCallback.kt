/*
 * Completes the feedback flow after image editing. On success it adds the edited image's path,
 * size and dimensions to the shared feedbackInfo, then routes to submitPageUrl. cancel and fail do
 * nothing, so the app does not navigate in those cases.
 */
package com.bratetia.module.feedback

import android.content.Context
import app.util.ActivityUtil
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.base.service.IDGServiceCallback
import com.bratetia.module.model.config.MediaImageInfoBean
import json.JsonObject2

class ScreenshotCallback(
    private val feedbackInfo: JsonObject2,
    private val context: Context,
    private val submitPageUrl: String
) : IDGServiceCallback<MediaImageInfoBean> {
    override fun cancel() {}

    override fun success(mediaImageInfoBean: MediaImageInfoBean) {
        // Read when editing succeeds, so RouterCallback later finishes whichever activity is in
        // front at that moment.
        val activity = ActivityUtil.currentActivity()
        val screenshotFile = JsonObject2()
        screenshotFile.put("path", mediaImageInfoBean.schemeFilePath)
        screenshotFile.put("size", mediaImageInfoBean.size)
        screenshotFile.put("with", mediaImageInfoBean.width)
        screenshotFile.put("height", mediaImageInfoBean.height)
        // feedbackInfo is the object built in onClick, changed in place.
        feedbackInfo.put("screenshotFile", screenshotFile)
        DGRouter.with(context)
            .url(submitPageUrl)
            .putString("feedback_info", feedbackInfo.toString())
            .forward(RouterCallback(activity))
    }

    override fun fail(code: Int?, message: String?) {}

}
