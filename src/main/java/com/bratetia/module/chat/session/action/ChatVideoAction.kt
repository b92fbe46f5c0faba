/*
 * Records a video with the camera picker and sends it as a video message. For each result the
 * callback picks a path, resolves it with MediaUtils.resolveVideoPath and probes the file with a
 * MediaPlayer for duration and size. It then releases the player and sends the message. Items
 * whose resolved file does not exist are skipped.
 */
package com.bratetia.module.chat.session.action

import android.media.MediaPlayer
import android.net.Uri
import app.core.lib.util.tools.FileUtils
import app.chat.ChatConstants
import app.chat.ChatStringResources
import app.filetype.MediaPicker
import app.filetype.MediaUtils
import com.bratetia.library.media.picture.config.PictureMimeType
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.media.picture.listener.OnResultCallbackListener
import com.netease.nimlib.sdk.msg.MessageBuilder
import java.io.File

class ChatVideoAction : BaseAction(
        ChatConstants.ICON_VIDEO,
        ChatStringResources.TITLE_VIDEO
) {

    /**
     * Returns null if MediaPlayer creation throws; MediaPlayer.create can also return null itself,
     * and in both cases the metadata below falls back to 0.
     */
    private fun getVideoMediaPlayer(file: File): MediaPlayer? {
        // 获取视频信息的方法，比较耗时
        return try {
            MediaPlayer.create(activity, Uri.fromFile(file))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onClick() {
        // Video-only camera mode; the quality and compression flags are set the same way as for
        // photos.
        MediaPicker.openCamera2(activity, PictureMimeType.ofVideo())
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
                            // Unlike the gallery action, no target directory is passed to
                            // resolveVideoPath here.
                            val resolvedPath = MediaUtils.resolveVideoPath(activity, path)
                            if (FileUtils.fileExists(resolvedPath)) {
                                val videoFile = FileUtils.toFile(resolvedPath)
                                val mediaPlayer = getVideoMediaPlayer(videoFile)
                                // MediaPlayer reports duration in milliseconds as an Int; it is
                                // widened to Long for createVideoMessage.
                                val videoDuration = mediaPlayer?.duration?.toLong() ?: 0L
                                val videoHeight = mediaPlayer?.videoHeight ?: 0
                                val videoWidth = mediaPlayer?.videoWidth ?: 0
                                // Freed as soon as the metadata is read; a null player skips the
                                // release.
                                mediaPlayer?.release()
                                val videoMessage = MessageBuilder.createVideoMessage(account, sessionType, videoFile, videoDuration, videoWidth, videoHeight, FileUtils.getFileName(resolvedPath))
                                sendMessage(videoMessage)
                            }
                        }
                    }

                    // Cancelling the recording sends nothing.
                    override fun onCancel() {
                    }

                })
    }
}
