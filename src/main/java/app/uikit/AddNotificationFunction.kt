/*
 * Shows an in-app notification as a draggable floating view filled from the bridge parameters,
 * with an auto-dismiss duration and optional vibration. A random UUID is set as the tag on both
 * the float and its root view, so the view's click handler can dismiss exactly that float after
 * optionally routing to its link.
 */
package app.uikit

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.bridge.BaseJsFunction
import j.d.d.resource.DialogLayoutIds
import app.resource.NotificationViewIds
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.uikit.easyfloat.EasyFloat
import com.bratetia.library.uikit.easyfloat.enums.SidePattern
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.uikit.bean.InnerMsgLabelEnum
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import json.JsonObject2
import app.common.util.StatusBarUtils
import app.platform.common.util.device.VibrateUtil as VibrateUtils
import java.util.UUID

class AddNotificationFunction : BaseJsFunction<JsonObject2>() {
    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        // The default of -1 means no vibration; 0 maps to 25, 2 to 75, and any other non-negative
        // value, such as 1, maps to 50, which is passed to vibrate.
        val impactFeedback = param.optInt("impactFeedback", -1)
        // Duration is in seconds with a default of 5, and it is multiplied by 1000 below, so 5
        // becomes 5000.
        val duration = param.optInt("duration", 5)
        val tag = UUID.randomUUID().toString();
        EasyFloat.with(source.context())
            .setLayout(DialogLayoutIds.layout) { view: View ->
                view.tag = tag
                // The tag is set before populating because the click handler reads view.tag to
                // dismiss this float.
                populateFloatView(view, param)
            }.setMatchParent(true, false)
            .setSidePattern(SidePattern.MSG_TOP)
            .setImmersionStatusBar(true)
            .setAutoDismissDuration(duration * 1000L)
            .setDragEnable(true)
            .setTag(tag)
            .show()
        if (impactFeedback >= 0) {
            VibrateUtils.vibrate(
                when (impactFeedback) {
                    0 -> 25
                    2 -> 75
                    else -> 50
                }.toLong()
            )
        }
        return JSFunctionResp.success()
    }

    override fun funcName(): String = "addNotification"

    /**
     * Binds the parameters onto the layout: an optional emergency label, a title, a subtitle and a
     * rounded image, each hidden when empty, plus a click action. The container's top margin is
     * the status bar height plus 12 dp.
     */
    fun populateFloatView(view: View, param: JsonObject2) {
        val title = param.optString("title")
        val subtitle = param.optString("subtitle")
        val image = param.optString("image")
        val openUrl = param.optString("openUrl")
        val extra = param.optJsonObject("extra")
        // Without an extra object there is no label, and the label view keeps whatever visibility
        // the layout gives it.
        val innerMsgLabelEnum =
            extra?.let {
                InnerMsgLabelEnum.fromTag(it.optInt("emergencyLevel"))
            }
        // layout
        val layout = view.findViewById<View>(NotificationViewIds.container)!!
        (layout.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            (StatusBarUtils.getStatusBarHeight() + DGResource.dip2px(12f))
        // label
        val label = view.findViewById<TextView>(NotificationViewIds.label)!!
        val img = view.findViewById<ImageView>(NotificationViewIds.image)!!
        // title
        val tvTitle = view.findViewById<TextView>(NotificationViewIds.title)!!
        // subtitle
        val tvSubtitle = view.findViewById<TextView>(NotificationViewIds.subtitle)!!

        // set data
        if (innerMsgLabelEnum != null) {
            label.visibility = View.VISIBLE
            label.setText(innerMsgLabelEnum.title)
            label.setTextColor(
                ContextCompat.getColor(view.context, innerMsgLabelEnum.titleColor)
            )
            // The background is built in code so its dp corner radius and its colour follow the
            // emergency level.
            val gradientDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = DGResource.dip2pxFloat(view.context, innerMsgLabelEnum.bgRadius)
                setColor(ContextCompat.getColor(view.context, innerMsgLabelEnum.bgColor))
            }
            label.background = gradientDrawable
            label.setCompoundDrawablesWithIntrinsicBounds(innerMsgLabelEnum.icon, 0, 0, 0)
        }
        tvTitle.text = title
        tvTitle.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        tvSubtitle.text = subtitle
        tvSubtitle.visibility = if (TextUtils.isEmpty(subtitle)) View.GONE else View.VISIBLE
        val showImage = !TextUtils.isEmpty(image)
        img.visibility = if (showImage) View.VISIBLE else View.GONE
        if (showImage) {
            // 8f / 2f gives a 4 dp radius, converted to pixels and applied equally to all four
            // corners after the center crop.
            val radius = DGResource.dip2px(8f / 2f)
            // The optional WebP transform applies the same center crop to animated WebP drawables.
            Glide.with(view.context)
                .load(image)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .transform(
                    CenterCrop(),
                    GranularRoundedCorners(
                        radius.toFloat(),
                        radius.toFloat(),
                        radius.toFloat(),
                        radius.toFloat()
                    )
                )
                .into(img)
        }
        // Tapping routes to openUrl when one was given and dismisses this float either way.
        view.setOnClickListener {
            if (!openUrl.isNullOrEmpty()) {
                DGRouter.with(it.context).url(openUrl).forward()
            }
            EasyFloat.dismiss(view.tag as String)
        }
    }
}
