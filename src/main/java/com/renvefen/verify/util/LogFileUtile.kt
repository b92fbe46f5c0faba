/*
 * Appends each message as one line to a single file in the app's files directory, one caller at a
 * time.
 */
package com.renvefen.verify.util

import com.renvefen.verify.TrusfortAuthManager
import java.io.File

object LogFileUtile {
    val logFilePath = TrusfortAuthManager.context.getFilesDir().absolutePath + "/logFile.txt"
    @Synchronized
    public fun saveLogFile(msg: String) {
        File(logFilePath).appendText(msg + "\n")
    }


}
