/*
 * Turns drag deltas into margin changes on the floating button and leaves clamping and corner
 * shape to updateViewLayout. On release it starts the edge-snap animation.
 */
package com.bratetia.module.feedback

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bratetia.library.uikit.utils.DGTouchProxy

class TouchMoveListener(
    private val params: FrameLayout.LayoutParams,
    private val impl: DGFeedbackServiceImpl,
    private val view: View,
    private val group: ViewGroup
) : DGTouchProxy.OnTouchEventListener {
    override fun onMove(x: Int, y: Int, dx: Int, dy: Int) {
        // Deltas add up on the shared params object, so the snap animation starts from the dragged
        // position.
        params.leftMargin += dx
        params.topMargin += dy
        impl.updateViewLayout(params, view, group)
    }

    override fun onUp(x: Int, y: Int) {
        impl.animatedMoveToEdge(params, view, group)
    }

    override fun onDown(x: Int, y: Int) {}

}
