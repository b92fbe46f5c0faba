/*
 * Shows and hides the soft keyboard through InputMethodManager, targeting either a given view or
 * the activity's focused view, and judges whether the keyboard is open from the window's visible
 * frame.
 */
package app.core.common.util.ui

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Soft keyboard helpers of the search pages.
 */
object KeyboardHelper {

    private fun imm(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Shows the keyboard for the view that has focus in the activity. */
    @JvmStatic
    fun showKeyboard(activity: Activity) {
        // When no view has focus, the decor view is used as the target.
        val view = activity.currentFocus ?: activity.window.decorView
        imm(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showKeyboardFor(view: View) {
        // Focus is requested first because the input method only shows for the view that has
        // become its input target.
        view.requestFocus()
        imm(view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        imm(activity).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboardFrom(view: View) {
        imm(view.context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The keyboard counts as shown when it covers more than a quarter of the window. */
    @JvmStatic
    fun isKeyboardShown(activity: Activity): Boolean {
        val root = activity.window.decorView
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        // For example, a 2000-pixel window whose visible frame ends at 1200 has 800 pixels
        // covered, which is more than 500, so the keyboard counts as shown.
        return root.height - visible.bottom > root.height / 4
    }
}
