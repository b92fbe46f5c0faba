/*
 * Picks images and videos from the gallery and sends each one as its own message, in picker order.
 * onClick opens the picker with compression and original-image control. onResult picks a path per
 * item and routes items with a positive duration through video path resolution and MediaPlayer
 * probing. All other items go through picture path resolution. Items whose resolved file does not
 * exist are skipped silently.
 */
package com.bratetia.module.chat.session.action

import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import app.core.lib.util.tools.FileUtils
import app.chat.ChatConstants
import app.chat.ChatStringResources
import app.filetype.MediaPicker
import app.filetype.MediaUtils
import com.bratetia.library.media.picture.config.PictureMimeType
import com.bratetia.library.media.picture.entity.LocalMedia
import com.bratetia.library.media.picture.listener.OnResultCallbackListener
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import com.netease.nimlib.sdk.msg.MessageBuilder
import java.io.File

class ChatPictureSelectAction : BaseAction(
        ChatConstants.ICON_PICTURE,
        ChatStringResources.TITLE_PICTURE
) {

    /**
     * Creates a MediaPlayer only to read duration and size; it returns null when creation throws,
     * and MediaPlayer.create can itself return null when the file cannot be prepared. The caller
     * must release the player.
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
        // Compression at quality 80 and original-image control apply to images; up to 9 videos may
        // be chosen, and the in-picker camera is turned off.
        MediaPicker.openGallery2(activity, PictureMimeType.ofAll())
                .isAndroidQTransform(true)
                .isOriginalImageControl(true)
                .compressQuality(80)
                .maxVideoSelectNum(9)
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
                            val duration = media.duration
                            // A positive duration marks the item as a video; items with zero
                            // duration go to the picture branch.
                            if (duration > 0) {
                                // resolveVideoPath is given the media service's Movies directory;
                                // the service is looked up again for every item.
                                val resolvedPath = MediaUtils.resolveVideoPath(
                                    activity,
                                    path,
                                    DGServiceManager.requiredGet(IDGMediaService::class.java)
                                        .fileDir(Environment.DIRECTORY_MOVIES)
                                )
                                if (FileUtils.fileExists(resolvedPath)) {
                                    val videoFile = FileUtils.toFile(resolvedPath)
                                    val mediaPlayer = getVideoMediaPlayer(videoFile)
                                    // If probing failed, duration, height and width all fall back
                                    // to 0 and the message is still sent.
                                    val videoDuration = mediaPlayer?.duration?.toLong() ?: 0L
                                    val videoHeight = mediaPlayer?.videoHeight ?: 0
                                    val videoWidth = mediaPlayer?.videoWidth ?: 0
                                    // Released right after reading the metadata, so each item's
                                    // player is freed before the next item is probed.
                                    mediaPlayer?.release()
                                    val videoMessage = MessageBuilder.createVideoMessage(
                                        account,
                                        sessionType,
                                        videoFile,
                                        videoDuration,
                                        videoWidth,
                                        videoHeight,
                                        FileUtils.getFileName(resolvedPath)
                                    )
                                    sendMessage(videoMessage)
                                }
                            } else {
                                // Pictures are resolved against the same media service's Pictures
                                // directory.
                                val resolvedPath = MediaUtils.resolvePicturePath(
                                    activity,
                                    path,
                                    DGServiceManager.requiredGet(IDGMediaService::class.java)
                                        .fileDir(Environment.DIRECTORY_PICTURES)
                                )
                                if (FileUtils.fileExists(resolvedPath)) {
                                    val picMessage = MessageBuilder.createImageMessage(
                                        account,
                                        sessionType,
                                        FileUtils.toFile(resolvedPath),
                                        FileUtils.getFileName(resolvedPath)
                                    )
                                    sendMessage(picMessage)
                                }
                            }
                        }
                    }

                    // Cancelling the picker sends nothing.
                    override fun onCancel() {

                    }

                })
    }
}
