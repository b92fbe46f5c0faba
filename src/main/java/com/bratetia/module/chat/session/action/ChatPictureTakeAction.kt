/*
 * Takes a photo with the camera picker and sends it as an image message. There is no path
 * resolution step here: the chosen path is checked for existence and sent directly.
 */
package com.bratetia.module.chat.session.action

import app.core.lib.util.tools.FileUtils
import app.chat.ChatConstants
import app.chat.ChatStringResources
import app.filetype.MediaPicker
import com.bratetia.library.media.picture.config.PictureMimeType
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.media.picture.listener.OnResultCallbackListener
import com.netease.nimlib.sdk.msg.MessageBuilder

class ChatPictureTakeAction : BaseAction(
        ChatConstants.ICON_CAMERA,
        ChatStringResources.TITLE_CAMERA
) {

    override fun onClick() {
        // Image-only camera mode with compression at quality 80, so the compressed path is
        // normally the one picked below.
        MediaPicker.openCamera2(activity, PictureMimeType.ofImage())
                .isAndroidQTransform(true)
                .compressQuality(80)
                .isCamera(false)
                .isCompress(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        result?.iterator()?.forEach { media ->
                            val path = when {
                                media.isCompressed && !media.compressPath.isNullOrEmpty() -> media.compressPath
                                media.isOriginal && !media.androidQToPath.isNullOrEmpty() -> media.androidQToPath
                                !media.originalPath.isNullOrEmpty() -> media.originalPath
                                else -> media.path
                            }
                            // A missing file is skipped without any message or error shown.
                            if (FileUtils.fileExists(path)) {
                                val picMessage = MessageBuilder.createImageMessage(account, sessionType, FileUtils.toFile(path), FileUtils.getFileName(path))
                                sendMessage(picMessage)
                            }
                        }
                    }

                    // Cancelling the camera sends nothing.
                    override fun onCancel() {
                    }

                })
    }
}
