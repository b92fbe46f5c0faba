/*
 * Stand-in for the EasyFloat floating-window library (not served by a registry): a float is the
 * given layout added on top of the activity's content, at the top (MSG_TOP) or at the side given
 * by the gravity, kept by tag, dismissed by tag, after its auto-dismiss time, or when its
 * activity goes.
 */
package com.bratetia.library.uikit.easyfloat

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bratetia.library.uikit.easyfloat.enums.SidePattern

fun interface OnInvokeView {
    fun invoke(view: View)
}

/** Callbacks of a float; override the ones wanted. */
open class OnFloatCallbacksImpl {
    open fun dismiss() {}
}

class FloatCallbacks {
    inner class Builder {
        internal var dismiss: (() -> Unit)? = null
        fun dismiss(action: () -> Unit) {
            dismiss = action
        }
    }
}

class EasyFloat private constructor(private val activity: Activity) {

    private var layoutId = 0
    private var invokeView: OnInvokeView? = null
    private var widthMatch = false
    private var heightMatch = false
    private var sidePattern = SidePattern.DEFAULT
    private var immersionStatusBar = false
    private var autoDismissDuration = 0L
    private var dragEnable = false
    private var gravity = Gravity.TOP or Gravity.START
    private var offsetX = 0
    private var offsetY = 0
    private var tag: String? = null
    private val dismissCallbacks = mutableListOf<() -> Unit>()

    fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
        this.layoutId = layoutId
        this.invokeView = invokeView
    }

    fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
        this.widthMatch = widthMatch
        this.heightMatch = heightMatch
    }

    fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }

    fun setImmersionStatusBar(immersionStatusBar: Boolean) = apply { this.immersionStatusBar = immersionStatusBar }

    fun setAutoDismissDuration(duration: Long) = apply { this.autoDismissDuration = duration }

    /**
     * The flag is only stored and no touch handling is added, so this stub's float never moves
     * under a drag, unlike EasyFloat, whose float follows the finger when dragging is enabled.
     */
    fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

    fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
        this.gravity = gravity
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    fun setTag(tag: String?) = apply { this.tag = tag }

    fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply {
        val callbacks = FloatCallbacks().Builder().also(builder)
        callbacks.dismiss?.let { dismissCallbacks.add(it) }
    }

    fun registerCallbacks(callbacks: OnFloatCallbacksImpl) = apply { dismissCallbacks.add { callbacks.dismiss() } }

    /** Adds the float to the activity's content; a float with the same tag is replaced. */
    fun show() {
        val key = tag ?: activity.componentName.className
        dismiss(key, true)
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = LayoutInflater.from(activity).inflate(layoutId, content, false)
        val params = FrameLayout.LayoutParams(
            if (widthMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (heightMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = if (sidePattern == SidePattern.MSG_TOP) Gravity.TOP else gravity
        params.leftMargin = offsetX
        params.topMargin = offsetY
        content.addView(view, params)
        val shown = Shown(activity, view, dismissCallbacks.toList())
        FLOATS[key] = shown
        invokeView?.invoke(view)
        if (autoDismissDuration > 0) {
            HANDLER.postDelayed({ if (FLOATS[key] === shown) dismiss(key) }, autoDismissDuration)
        }
    }

    private class Shown(val activity: Activity, val view: View, val onDismiss: List<() -> Unit>)

    companion object {
        private val FLOATS = LinkedHashMap<String, Shown>()
        private val HANDLER = Handler(Looper.getMainLooper())

        /**
         * A context that is not an Activity fails the cast with a ClassCastException in this stub,
         * whereas EasyFloat also accepts an application context, for floats shown across the app.
         */
        @JvmStatic
        fun with(context: Context): EasyFloat = EasyFloat(context as Activity)

        /**
         * The force flag is ignored, and the view is removed at once with no exit animation,
         * whereas EasyFloat plays the exit animation unless force is set.
         */
        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String? = null, force: Boolean = false) {
            val shown = FLOATS.remove(tag ?: return) ?: return
            (shown.view.parent as? ViewGroup)?.removeView(shown.view)
            shown.onDismiss.forEach { it() }
        }

        @JvmStatic
        fun isShow(tag: String?): Boolean = FLOATS.containsKey(tag)

        /** Called when an activity goes: its floats go with it. */
        internal fun dismissAll(activity: Activity) {
            FLOATS.filterValues { it.activity === activity }.keys.forEach { dismiss(it, true) }
        }
    }
}
