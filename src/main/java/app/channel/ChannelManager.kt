/*
 * Works out the app's distribution channel and a first-install channel that stays fixed once
 * stored. initChannel must run first: it takes the passed channel or the manifest meta-data value,
 * loads any stored first-install channel, and on the very first launch schedules a clipboard
 * check. checkClipboard tries to read a recent promotional channel from a formatted clipboard
 * payload and otherwise falls back to the current channel; saveFirstInstallChannel stores
 * whichever result it gets.
 */
package app.channel

import android.text.TextUtils
import android.util.Base64
import app.common.utils.ClipboardUtils
import base.util.meta.MetaDataReader
import data.storage.KvStore
import app.common.thread.MainThreadExecutor
import json.JsonObject2

object ChannelManager {

    /** 当前渠道名称 */
    var channel: String? = null
        private set

    var firstInstallChannel: String? = null
        private set

    /** 是否是首次启动 */
    private var firstLaunch = false

    fun isFirstLaunch(): Boolean {
        return firstLaunch
    }

    fun initChannel(appChannel: String? = null) {
        channel = appChannel ?: MetaDataReader.getMetaData("DG_APP_CHANNEL")

        //首次安装的渠道，后续修改清单文件不影响
        firstInstallChannel = KvStore.instance.defaultStore()
            .getString("channel_first_install_channel", "")
        // Only the presence of this key matters, since the stored false is never read, so every
        // launch after the first skips this block.
        if (!KvStore.instance.defaultStore()
                .contains("channel_first_launch")
        ) {
            firstLaunch = true
            KvStore.instance.defaultStore()
                .putBoolean("channel_first_launch", false)
            if (TextUtils.isEmpty(firstInstallChannel)) {
                //检测剪切板
                MainThreadExecutor.postDelayed(1000L) {
                    checkClipboard()
                }
            }
        }
    }

    fun checkClipboard() {
        val clipboardText = ClipboardUtils.getText()
        val clipboard = (if (TextUtils.isEmpty(clipboardText)) "" else clipboardText.toString())
        if (!TextUtils.isEmpty(clipboard)) {
            // 剪切板内容格式：10 + dgdata:// + Base64 编码的 JSON
            if (clipboard.startsWith("10") && clipboard.contains("dgdata://")) {
                try {
                    val base64Str = clipboard.substring(2).trim()
                    val base64Data = base64Str.substring(9)
                    "剪切版Base64Data:$base64Data"
                    val jsonStr =
                        String(Base64.decode(base64Data, Base64.NO_WRAP), Charsets.UTF_8)
                    val jsonObject = JsonObject2(jsonStr)
                    "推广渠道信息$jsonObject"
                    val channel = jsonObject.optString("channel")
                    val time = jsonObject.optLong("timestamp")
                    // The timestamp is in seconds and must be under an hour old: with timestamp
                    // 5000 and current time 7000 s the age 2000 passes, while an age of 4000 does
                    // not.
                    if (time > 0 && (System.currentTimeMillis() / 1000 - time) < 3600) {
                        if (!TextUtils.isEmpty(channel)) {
                            saveFirstInstallChannel(channel)
                            //清空剪切板
                            ClipboardUtils.clearClipboard()
                            return
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Reached when the clipboard is empty, malformed, stale or has no channel, or when
        // decoding throws; the current channel then becomes the first-install channel.
        saveFirstInstallChannel(channel)
    }

    fun saveFirstInstallChannel(channel: String?) {
        // Null or empty values are ignored, so a stored channel is never replaced by nothing.
        if (channel.isNullOrEmpty()) {
            return
        }
        firstInstallChannel = channel
        KvStore.instance.defaultStore()
            .putString("channel_first_install_channel", channel)
    }
}
