/*
 * Stores the button's margins in FeedbackFloatManager when the edge-snap animation ends. Later
 * buttons created by findOrCreateFeedbackView then start from that position.
 */
package com.bratetia.module.feedback

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup
import app.res.ids.FeedbackFloatManager

class MarginSaveListener(private val params: ViewGroup.MarginLayoutParams) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        FeedbackFloatManager.floatingPosX = params.leftMargin
        FeedbackFloatManager.floatingPosY = params.topMargin
    }
}
