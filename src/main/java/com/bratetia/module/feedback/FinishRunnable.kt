/*
 * Finishes the given Activity when run, or does nothing if it is null.
 */
package com.bratetia.module.feedback

import android.app.Activity

class FinishRunnable(private val activity: Activity?) : Runnable {
    override fun run() {
        activity?.finish()
    }

}
