/*
 * Lets the user pick a file with MediaFileChooser and sends it to the current session as a file
 * message named after the file itself.
 */
package com.bratetia.module.chat.session.action

import androidx.fragment.app.FragmentActivity
import app.chat.ChatConstants
import app.chat.ChatStringResources
import app.filetype.ResultCallback
import media.chooser.MediaFileChooser
import com.netease.nimlib.sdk.msg.MessageBuilder
import java.io.File

class ChatFileAction: BaseAction(
        ChatConstants.ICON_CUSTOM,
        ChatStringResources.TITLE_CUSTOM
) {

    override fun onClick() {

        // The cast requires the hosting activity to be a FragmentActivity; any other activity
        // throws ClassCastException here.
        MediaFileChooser.launch(activity as FragmentActivity, listener = object : ResultCallback<File> {

            override fun onSuccess(result: File) {
                val message = MessageBuilder.createFileMessage(account, sessionType, result, result.name)
                sendMessage(message)
            }

            // Failure and cancel both send nothing and show nothing to the user.
            override fun onFailed(error: Int, message: String?) {

            }

            override fun onCancel() {
            }

        })

    }

}
