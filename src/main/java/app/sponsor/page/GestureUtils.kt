/*
 * Routes touches on a FrameLayout through a GestureDetector so that a single tap and a double tap
 * call separate callbacks. Single taps fire only after the double-tap window has passed, so a
 * double tap never also triggers singleClick.
 */
package app.sponsor.page

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

@SuppressLint("ClickableViewAccessibility")
fun FrameLayout.bindClickListeners(singleClick: () -> Unit, doubleClick: () -> Unit) {
    isLongClickable = true
    val gestureScanner =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                singleClick()
                return super.onSingleTapConfirmed(e)
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                doubleClick()
                return super.onDoubleTap(e)
            }
        })
    setOnTouchListener { _, event -> gestureScanner.onTouchEvent(event) }
}
