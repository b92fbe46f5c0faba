/*
 * Implements the chooseFile bridge call, which opens a media file chooser for the page's mediaType
 * and reports the outcome through FileChooseCallback. The callback adapter turns the chooser's
 * success, failure and cancellation into the bridge callback's success or fail results.
 */
package app.bridge.media

import androidx.fragment.app.FragmentActivity
import app.bridge.BaseJsFunction
import app.filetype.ResultCallback
import app.res.ErrorCode
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.util.ActivityUtil
import media.chooser.MediaFileChooser
import json.JsonObject2
import java.io.File

class ChooseFileFunction : BaseJsFunction<JsonObject2>() {

    override fun run(source: IBridgeSource, param: JsonObject2, callback: IJSFunctionCallback) {
        // The activity behind the source's context is cast to FragmentActivity, so the call only
        // works from a page hosted in one.
        MediaFileChooser.launch(
            ActivityUtil.getActivityByContext(source.context()) as FragmentActivity,
            param.optString("mediaType"),
            FileChooseCallback(callback)
        )
    }

    override fun funcName(): String {
        return "chooseFile"
    }


    private class FileChooseCallback(private val callback: IJSFunctionCallback) : ResultCallback<File> {

        override fun onSuccess(result: File) {
            // 成功
            val path =
                DGServiceManager.requiredGet(IDGMediaService::class.java).toSchemePath(result)
            // The page gets a tempFile object with a scheme path from IDGMediaService instead of
            // the raw filesystem path, plus the file name and byte length.
            callback.onSuccess(
                JsonObject2()
                    .put("tempFile", JsonObject2()
                        .put("path", path)
                        .put("name", result.name)
                        .put("size", result.length())
                    )
            )
        }

        // 失败
        override fun onFailed(errorCode: Int, msg: String?) {
            // The chooser's own errorCode is dropped, so the page always sees INNER_ERROR with the
            // chooser's message.
            callback.onFail(ErrorCode.INNER_ERROR.errCode, msg)
        }

        // 取消
        override fun onCancel() {
            ErrorCode.USER_CANCEL.let {
                callback.onFail(it.errCode, it.errMsg)
            }
        }

    }
}
