/*
 * Builds the SDKOptions object the IM SDK starts with, and records the same notification config in
 * ImManager so that both refer to one object.
 */
package app.chat

import android.content.Context
import com.bratetia.module.chat.common.ChatNotificationEntranceActivity
import com.bratetia.module.chat.uikit.api.wrapper.NimUserInfoProvider
import com.bratetia.module.chat.uikit.impl.customization.DefaultMessageNotifierCustomization
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig

/**
 * The IM SDK options: status-bar notifications that open [ChatNotificationEntranceActivity],
 * the user info provider and the notification texts of the UI kit, storage under the app's files.
 */
object NimSdkOptions {

    fun createSdkOptions(context: Context): SDKOptions {
        val config = StatusBarNotificationConfig()
        config.notificationEntrance = ChatNotificationEntranceActivity::class.java
        // Notifications use the application icon declared in the manifest.
        config.notificationSmallIconId = context.applicationInfo.icon
        // The same instance is stored here, so later changes made through ImManager reach the
        // config these options hold.
        ImManager.notificationConfig = config
        val options = SDKOptions()
        options.statusBarNotificationConfig = config
        options.userInfoProvider = NimUserInfoProvider()
        options.messageNotifierCustomization = DefaultMessageNotifierCustomization()
        options.sdkStorageRootPath = context.filesDir.absolutePath + "/nim"
        // Thumbnails are half the screen width in pixels: a screen 1080 px wide gives 540.
        options.thumbnailSize = context.resources.displayMetrics.widthPixels / 2
        return options
    }
}
