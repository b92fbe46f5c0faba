/*
 * Runs a Runnable on the Android main thread: synchronously when the caller is already there,
 * otherwise posted to a Handler on the main Looper.
 */
package com.renvefen.verify.util

import android.os.Handler
import android.os.Looper

class ThreadUtil {
    companion object {
        @JvmStatic
        fun checkMain(): Boolean {
            // myLooper is null on a thread without a Looper, so such threads count as not main.
            return Looper.getMainLooper() == Looper.myLooper()
        }

        @JvmStatic
        fun runInMain(runnable: Runnable) {
            if (checkMain()) {
                runnable.run()
            } else {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    runnable.run()
                }
            }
        }
    }
}
