/*
 * Sends the user's location. On click it asks for fine and coarse location permissions. Once they
 * are granted it shows a LocationSenderFragment dialog, and that dialog's callback builds a
 * location message and sends it to the current session.
 */
package com.bratetia.module.chat.session.action

import android.Manifest
import app.core.common.permission.PermissionListener
import app.core.library.permission.PermissionRequest
import app.chat.ChatConstants
import app.chat.ChatStringResources
import com.bratetia.module.chat.session.fragment.LocationSenderFragment
import com.netease.nimlib.sdk.msg.MessageBuilder

/**
 * 向对方发送位置信息
 */
class ChatLocationAction : BaseAction(
        ChatConstants.ICON_LOCATION,
        ChatStringResources.TITLE_LOCATION
) {

    override fun onClick() {
        PermissionRequest.with(activity)
            .permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .request(object : PermissionListener {
                // Denial only defers to the listener's default handling; no dialog is shown and
                // nothing is sent.
                override fun onDenied(denied: List<String>?, alwaysDenied: Boolean) {
                    super.onDenied(denied, alwaysDenied)
                }

                // allGranted is not checked, so the dialog opens whenever this callback fires,
                // even if only one of the two permissions was granted.
                override fun onGranted(granted: List<String>?, allGranted: Boolean) {
                    val fragment = LocationSenderFragment()
                    fragment.setOnLocationSendListener { address: String?, content: String?, latitude: Double, longitude: Double ->
                        val message = MessageBuilder.createLocationMessage(account, sessionType, latitude, longitude, address)
                        // The address goes into the location attachment, while content sets the
                        // message's text.
                        message.content = content
                        sendMessage(message)
                    }
                    fragment.showDialog(activity, "LocationSenderFragment")
                }

            })
    }

}
