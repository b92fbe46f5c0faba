/*
 * Implements the file-sharing service. shareFile checks the path, finds the hosting activity and
 * shows a two-row share panel whose first row comes from the config service. The menu key the
 * panel passes back picks one route: open with another app, save into the public Downloads folder,
 * a system ACTION_SEND chooser, or a share SDK call for WeChat session, QQ or WeChat favorites.
 * Opening falls back to system sharing when no app can view the file. Saving uses a MediaStore
 * insert on Android 10 and later, and a permission-gated file copy below that, and the open and
 * share routes both use the MIME helpers.
 */
package com.bratetia.module.share

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import app.share.panel.ShareHelper
import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.utilcode.util.ToastUtils
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.base.service.IDGShareService
import com.bratetia.module.share.model.SharePanelModel
import com.bratetia.module.share.model.item.BaseShareItem
import com.bratetia.module.share.model.item.OtherAppShareItem
import com.bratetia.module.share.model.item.QQShareItem
import com.bratetia.module.share.model.item.SaveShareItem
import com.bratetia.module.share.model.item.SystemShareItem
import com.bratetia.module.share.model.item.WechatFavoritesShareItem
import com.bratetia.module.share.model.item.WechatMomentShareItem
import com.bratetia.module.share.model.item.WechatSessionShareItem
import com.bratetia.module.share.model.row.SimpleShareRow
import app.module.common.log.Logger2
import app.core.common.permission.PermissionListener
import app.core.library.permission.PermissionRequest
import lib.app.social.share.core.media.ShareBuilder
import app.core.library.social.share.ShareCallback
import app.core.common.social.share.ShareChannel
import app.core.library.social.share.ShareError
import lib.app.social.share.core.media.FileMedia
import lib.app.social.share.core.media.ShareMedia
import app.common.thread.MainThreadExecutor
import app.util.ActivityUtil
import app.common.utils.AppInfo
import app.core.lib.util.tools.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream

/**
 * Registered with the router as the IDGShareService implementation, so callers get it through
 * DGServiceManager.
 */
@ServiceAnno(value = [IDGShareService::class], autoInit = true)
class DGShareServiceImpl() : IDGShareService {

    /**
     * The first row holds the channels listed in the config's moreMenus, followed by the other-app
     * item; the second row is always system share then save. A null config bean or a null
     * moreMenus falls back to WeChat session plus WeChat favorites. Example: ["menu.share.qq",
     * "menu.share.wxsession"] gives QQ, WeChat session, other app.
     */
    private fun getSharePanelModel(): SharePanelModel {
        // 读取配置
        val moreMenus = DGServiceManager.requiredGet(IDGConfigService::class.java).getBridgeShareConfigBean()?.moreMenus ?: mutableListOf(
            "menu.share.wxsession",
            "menu.share.wxfavorite"
        )
        val firstRow = mutableListOf<BaseShareItem>()
        // Config order is kept. Unknown keys are skipped, and a repeated key adds a repeated item.
        moreMenus?.forEach {
            when (it) {
                "menu.share.wxsession" -> {
                    firstRow.add(WechatSessionShareItem())
                }
                "menu.share.qq" -> {
                    firstRow.add(QQShareItem())
                }
                "menu.share.wxfavorite" -> {
                    firstRow.add(WechatFavoritesShareItem())
                }
            }
        }
        // Always the last item in the first row. An empty (non-null) config list does not trigger
        // the default, so this becomes the row's only item.
        firstRow.add(OtherAppShareItem())
        val secondRow = mutableListOf<BaseShareItem>()
        secondRow.add(SystemShareItem())

        // 添加保存项
        secondRow.add(SaveShareItem())

        return SharePanelModel(SimpleShareRow(firstRow), SimpleShareRow(secondRow))

    }

    /**
     * Fires an ACTION_VIEW chooser for the file. If no activity can handle it, the method hands
     * off to the system share chooser, and only ActivityNotFoundException is caught.
     */
    private fun openFileBySystem(context: Context, filePath: String, fileName: String?) {
        try {
            val file = File(filePath)
            val intent = Intent(Intent.ACTION_VIEW)
            // Lets the chooser start even when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val fileUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!fileName.isNullOrEmpty()) {
                    // getUriForFile needs a FileProvider declared with authority
                    // "<package>.provider" whose paths cover this file; otherwise it throws
                    // IllegalArgumentException, which is not caught here.
                    fileUri = FileProvider.getUriForFile(context.applicationContext, context.packageName + ".provider", file)
                } else {
                    fileUri = FileProvider.getUriForFile(context.applicationContext, context.packageName + ".provider", file)
                }
            } else {
                fileUri = Uri.fromFile(file)
            }
            // The type comes from the platform extension map first, then from the local table, so
            // it is never null.
            intent.setDataAndType(fileUri, getMimeTypeCompat(filePath))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Without this grant the viewing app cannot read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, "使用以下方式打开"))
        } catch (anfe: ActivityNotFoundException) {
            shareFileBySystem(context, filePath,fileName)
        }
    }

    /**
     * Routes by API level. Android 10+ writes through MediaStore and needs no storage permission.
     * Older versions first request WRITE_EXTERNAL_STORAGE; denial only shows a toast, and the copy
     * runs inside the grant callback after the user answers.
     */
    private fun saveFile(context: Context, filePath: String, fileName: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveFileUsingMediaStore29(context, filePath, fileName)
        } else {
            PermissionRequest.with(context).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(object : PermissionListener {
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtils.showLong("保存失败,请尝试用其他方式打开保存")
                }

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    saveFileUsingMediaStore23(context, filePath, fileName)
                }
            })
        }
    }

    /**
     * Copies the file to <external storage>/Download/<app name>/<name>, where name is fileName or
     * else the source file's own name. Example: "/x/report.pdf" with a null fileName and app name
     * "A" becomes ".../Download/A/report.pdf". Any throwable ends in the failure toast.
     */
    private fun saveFileUsingMediaStore23(context: Context, filePath: String, fileName: String?) {
        try {
            // When external storage is not mounted, the method returns without a toast.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val newFullFileName = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + AppInfo.getAppName() + File.separator +
                        if (TextUtils.isEmpty(fileName)) {
                            FileUtils.getFileName(filePath)
                        } else {
                            fileName
                        }
                // The success toast shows the full destination path that was built above.
                if (FileUtils.copyFile(filePath, newFullFileName)) {
                    ToastUtils.showLong("已保存到：$newFullFileName")
                } else {
                    ToastUtils.showLong("保存失败,请尝试用其他方式打开保存")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败,请尝试用其他方式打开保存")
        }
    }

    @SuppressLint("SdCardPath")
    private fun saveFileUsingMediaStore29(context: Context, filePath: String, fileName: String?) {

        try {
            val originName = FileUtils.getFileName(filePath)
            val file = File(filePath)
            val values = ContentValues().apply {
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + AppInfo.getAppName())
                // A pending entry stays hidden from other apps until the update at the end resets
                // this flag.
                put(MediaStore.Downloads.IS_PENDING, true)
            }
            val newFullFileName = "/sdcard/" + Environment.DIRECTORY_DOWNLOADS + File.separator + AppInfo.getAppName() + File.separator +
                    if (TextUtils.isEmpty(fileName)) {
                        originName
                    } else {
                        fileName
                    }
            // Uses the same name choice as the toast path: fileName when not empty, otherwise the
            // source file's name.
            values.put(MediaStore.Downloads.DISPLAY_NAME,
                if (TextUtils.isEmpty(fileName)) {
                    originName
                } else {
                    fileName
                })
            val resolver = context.contentResolver
            // A null insert result returns silently with no toast, as does a null output stream
            // below.
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return
            val inputStream = FileInputStream(file)
            val outputStream: OutputStream = context.contentResolver.openOutputStream(uri, "rw") ?: return
            // Copies in 8 KB chunks until read returns -1 at end of file, writing only the sz
            // bytes actually read each time.
            val buf = ByteArray(8192)
            while (true) {
                val sz = inputStream.read(buf)
                if (sz == -1) break
                outputStream.write(buf, 0, sz)
            }
            outputStream.flush()
            outputStream.close()
            inputStream.close()
            // Publishes the entry. This runs only after the streams are flushed and closed, so
            // readers never see a partial file.
            context.contentResolver.update(uri, ContentValues().apply { put(MediaStore.Downloads.IS_PENDING, false) }, null, null)
            ToastUtils.showLong("已保存到：$newFullFileName")
        } catch (e: Throwable) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败,请尝试用其他方式打开保存")
        }
    }

    /**
     * Sends the file through an ACTION_SEND chooser titled with the file name. The URI is built as
     * in openFileBySystem, and the MIME type is read from the media metadata first, with the
     * extension lookup as fallback.
     */
    private fun shareFileBySystem(context: Context, filePath: String, fileName: String?) {
        val file = File(filePath)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        val fileUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!fileName.isNullOrEmpty()) {
                fileUri = FileProvider.getUriForFile(context.applicationContext, context.packageName + ".provider", file)
            } else {
                fileUri = FileProvider.getUriForFile(context.applicationContext, context.packageName + ".provider", file)
            }
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            fileUri = Uri.fromFile(file)
        }
        shareIntent.putExtra(
            Intent.EXTRA_STREAM,
            fileUri
        )
        // 获取文件类型
        try {
            // setDataSource throws for files it cannot parse as media. Such files, for example
            // documents, land in the catch and get their type from the extension instead.
            val metaRetriever = MediaMetadataRetriever()
            metaRetriever.setDataSource(filePath)
            var mime = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            shareIntent.type = mime
        } catch (e: Exception) {
            var mime = getMimeTypeCompat(filePath)
            shareIntent.type = mime
        }
        // Assigning flags replaces every flag set so far, including the read grant added above;
        // the next line adds it back.
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(shareIntent, FileUtils.getFileName(filePath)))
    }

    /**
     * 获取文件的Mime Type
     */
    fun getMimeType(filePath: String): String {
        val extension: String = filePath.substringAfterLast(".", "").lowercase()
        return when (extension) {
            "jpeg", "jpg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "pdf" -> "application/pdf"
            "doc" -> "application/msword"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "ppt" -> "application/vnd.ms-powerpoint"
            "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            "xls" -> "application/vnd.ms-excel"
            "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            "txt" -> "text/plain"
            else -> "*/*"
        }
    }

    /**
     * 兼容取不到的Mime Type
     */
    fun getMimeTypeCompat(filePath: String): String {
        val extension: String = filePath.substringAfterLast(".", "").lowercase()
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        if (mime == null) {
            return getMimeType(filePath)
        }
        return mime
    }

    override fun shareFile(context: Context, filePath: String, fileName: String?) {
        // An empty path or a missing file stops here with a toast naming the path.
        if (filePath.isNullOrEmpty() || !FileUtils.isFileExists(filePath)) {
            ToastUtils.showShort("文件[${filePath}]不存在")
            return
        }
        // Without an activity behind the context, no panel is shown and nothing is reported.
        val activity = context?.let { ActivityUtil.findActivity(context) }
        if (activity == null) {
            return
        }
        // The callback gets the menu key chosen in the panel. The three local actions return
        // early, and every other key falls through to the share SDK code below.
        ShareHelper.createPanelDialog(ActivityUtil.findActivity(activity), getSharePanelModel()) createPanel@{ menu ->
            when (menu) {
                // 用其他应用打开
                "menu.open" -> {
                    openFileBySystem(activity, filePath,fileName)
                    return@createPanel
                }
                // 保存到本地
                "menu.save" -> {
                    // Deferred through MainThreadExecutor.post instead of running inside the panel
                    // callback; on older versions this path may show a permission request.
                    MainThreadExecutor.post {
                        saveFile(activity, filePath,fileName)
                    }
                    return@createPanel
                }
                // 系统分享
                "menu.share" -> {
                    shareFileBySystem(activity, filePath,fileName)
                    return@createPanel
                }
                else -> {}
            }

            // 走 share SDK
            val file: ShareMedia = FileMedia(filePath)
            // The shared media's title is fileName when it is not empty, otherwise the file's own
            // name.
            file.setTitle(if (TextUtils.isEmpty(fileName)) {
                FileUtils.getFileName(filePath)
            } else {
                fileName
            })
            // A key matching none of these three channels builds the media but starts no share.
            when (menu) {
                "menu.share.wxsession" -> {
                    // Only onError is handled: it logs the channel and error message and suggests
                    // another way via a toast. Start, success and cancel are ignored.
                    ShareBuilder.with(activity).setChannel(ShareChannel.WX_SESSION).setMedia(file).share(object : ShareCallback {
                        override fun onError(channel: ShareChannel, error: ShareError?) {
                            Logger2.error(error, "分享失败，$channel, ${error?.message}")
                            ToastUtils.showShort("分享失败，尝试用其他形式分享")
                        }

                        override fun onStart(channel: ShareChannel) {}

                        override fun onSuccess(channel: ShareChannel) {}

                        override fun onCancel(channel: ShareChannel) {}
                    })
                }
                "menu.share.qq" -> {
                    // Same callback handling as the WeChat session branch, on the QQ channel.
                    ShareBuilder.with(activity).setChannel(ShareChannel.QQ).setMedia(file).share(object : ShareCallback {
                        override fun onError(channel: ShareChannel, error: ShareError?) {
                            Logger2.error(error, "分享失败，$channel, ${error?.message}")
                            ToastUtils.showShort("分享失败，尝试用其他形式分享")
                        }

                        override fun onStart(channel: ShareChannel) {}

                        override fun onSuccess(channel: ShareChannel) {}

                        override fun onCancel(channel: ShareChannel) {}
                    })
                }
                "menu.share.wxfavorite" -> {
                    // Same callback handling again, on the WeChat favorites channel.
                    ShareBuilder.with(activity).setChannel(ShareChannel.WX_FAVORITE).setMedia(file).share(object : ShareCallback {
                        override fun onError(channel: ShareChannel, error: ShareError?) {
                            Logger2.error(error, "分享失败，$channel, ${error?.message}")
                            ToastUtils.showShort("分享失败，尝试用其他形式分享")
                        }

                        override fun onStart(channel: ShareChannel) {}

                        override fun onSuccess(channel: ShareChannel) {}

                        override fun onCancel(channel: ShareChannel) {}
                    })
                }
            }
        }.show()
    }
}
