/*
 * Builds a popup menu in code each time show is called: a vertical LinearLayout holding an
 * optional arrow image, one row per item and an optional cancel row. The setters only store
 * settings and return this for chaining, so they must run before show, and later changes affect
 * only the next show. While the popup is up, the activity window's alpha is lowered; the dismiss
 * listener puts back the value read before showing.
 */
package app.chat.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The drop-down menu under a navigation bar button: a list of [PopupMenuItem], placed from the
 * top-end corner of the screen, dimming the page behind it while it shows.
 */
class PopupMenu(private val activity: Activity, private val anchor: View) {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int, item: PopupMenuItem)
    }

    /**
     * Zero in arrowIcon, backgroundRes or cancelText leaves that part out, and a dimAmount of 0 or
     * below leaves the window alpha alone.
     */
    private var items: List<PopupMenuItem> = emptyList()
    private var offsetX = 0
    private var offsetY = 0
    private var dimAmount = 0f
    private var arrowIcon = 0
    private var backgroundRes = 0
    private var cancelText = 0
    private var listener: OnItemClickListener? = null

    fun setItems(items: List<PopupMenuItem>) = apply { this.items = items }

    fun setOffsetX(offsetX: Int) = apply { this.offsetX = offsetX }

    fun setOffsetY(offsetY: Int) = apply { this.offsetY = offsetY }

    fun setDimAmount(amount: Float) = apply { this.dimAmount = amount }

    /**
     * Another name for setDimAmount: the amount is subtracted from full opacity, not used as the
     * alpha itself.
     */
    fun setBackgroundAlpha(amount: Float) = setDimAmount(amount)

    fun setArrowIcon(icon: Int) = apply { this.arrowIcon = icon }

    fun setBackground(res: Int) = apply { this.backgroundRes = res }

    fun setCancelText(text: Int) = apply { this.cancelText = text }

    fun setOnItemClickListener(listener: OnItemClickListener) = apply { this.listener = listener }

    fun show(): PopupWindow {
        val density = activity.resources.displayMetrics.density
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            if (backgroundRes != 0) setBackgroundResource(backgroundRes)
        }
        // Focusable is true, so the popup takes key events and the back key closes it.
        val popup = PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        if (arrowIcon != 0) {
            content.addView(ImageView(activity).apply { setImageResource(arrowIcon) },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
        }
        items.forEachIndexed { position, item ->
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                // Sizes are dp scaled by density: at density 3, a value of 12 gives 36 px on three
                // sides and 72 px at the end.
                val pad = (12 * density).toInt()
                setPadding(pad, pad, pad * 2, pad)
                // Dismisses first, then reports the item along with its index in items.
                setOnClickListener {
                    popup.dismiss()
                    listener?.onItemClick(position, item)
                }
            }
            if (item.icon != 0) {
                row.addView(ImageView(activity).apply { setImageResource(item.icon) },
                    LinearLayout.LayoutParams((20 * density).toInt(), (20 * density).toInt()))
            }
            row.addView(TextView(activity).apply {
                text = item.title
                setPadding((8 * density).toInt(), 0, 0, 0)
            })
            content.addView(row)
        }
        if (cancelText != 0) {
            content.addView(TextView(activity).apply {
                setText(cancelText)
                gravity = Gravity.CENTER
                val pad = (12 * density).toInt()
                setPadding(pad, pad, pad, pad)
                setOnClickListener { popup.dismiss() }
            })
        }
        // A fully transparent background lets only the content's own background show; together
        // with outside-touchable, a touch outside the popup dismisses it.
        popup.setBackgroundDrawable(ColorDrawable(0))
        popup.isOutsideTouchable = true
        val window = activity.window
        // Read before dimming so the dismiss listener can restore exactly this value. Example: a
        // dimAmount of 0.4 sets alpha to 0.6 while the popup shows.
        val oldAlpha = window.attributes.alpha
        if (dimAmount > 0f) {
            window.attributes = window.attributes.apply { alpha = 1f - dimAmount }
        }
        popup.setOnDismissListener {
            window.attributes = window.attributes.apply { alpha = oldAlpha }
        }
        // TOP|END gravity places the popup from the top-end corner of the anchor's window, shifted
        // by the offsets; the anchor only supplies that window.
        popup.showAtLocation(anchor, Gravity.TOP or Gravity.END, offsetX, offsetY)
        return popup
    }
}
