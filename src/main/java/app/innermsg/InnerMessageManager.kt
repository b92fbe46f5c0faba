/*
 * Fetches the latest inner message and shows it either as a draggable floating card at the top of
 * the current activity or as a centred dialog, chosen by the message's dialogStyle, then marks it
 * read through the message API. The canShow flag gates the cycle. fetchAndShow closes it before
 * the request and returns at once while it is closed. It is reopened on empty data, on failure,
 * when no FragmentActivity is on top, when the float is dismissed, on clicks and button presses,
 * and on an empty letterId. Clicks route to appPageUrl when it is set and send a click action
 * through the same API.
 */
package app.innermsg

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.R
import app.message.api.MessageApi
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.uikit.dialog.DGDialogConfig
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.library.uikit.easyfloat.EasyFloat
import com.bratetia.library.uikit.easyfloat.OnFloatCallbacksImpl
import com.bratetia.library.uikit.easyfloat.enums.SidePattern
import com.bratetia.module.network.DGRetrofitClient
import com.bratetia.module.network.biz.BizCallback
import com.bratetia.module.network.retrofit.global.BodyCallback
import com.bratetia.module.uikit.bean.InnerMsgAction
import com.bratetia.module.uikit.bean.InnerMsgInfo
import com.bratetia.module.uikit.bean.InnerMsgLabelEnum
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import app.util.ActivityUtil
import app.common.util.DensityUtil
import app.client.common.kit.util.ResourceColors
import app.common.util.StatusBarUtils
import app.platform.common.util.device.VibrateUtil

/**
 * 拉取站内信，并按样式以顶部浮窗或对话框展示
 */
class InnerMessageManager() {
    /**
     * Built once from the shared app Retrofit on first access, so every request here goes through
     * this single instance.
     */
    private val service: MessageApi by lazy {
        DGRetrofitClient.appRetrofit.create(MessageApi::class.java)
    }

    fun getInnerMessageService(): MessageApi {
        return service
    }

    private var canShow = true

    fun fetchAndShow() {
        if (!canShow) {
            return
        }
        // Closing the gate before enqueueing makes a second call during the request return at the
        // check above.
        canShow = false
        getInnerMessageService().fetchLatestMessage().enqueue(object : BizCallback<InnerMsgInfo>() {

            override fun onSuccess(data: InnerMsgInfo?) {
                // A null body reopens the gate and skips the read report, because there is no
                // letterId to mark.
                if (data == null) {
                    canShow = true
                    return
                }
                when (data.dialogStyle) {
                    "LEFT_TEXT_RIGHT_IMAGE", "TITLE_TEXT", "DOUBLE_TITLE_TEXT" -> {
                        // The 25 ms vibration happens only before floating cards, not before
                        // dialogs.
                        VibrateUtil.vibrate(25L)
                        showFloatView(data)
                        markLetterRead(data.letterId)
                        return
                    }
                    "MID_IMAGE" -> {
                        showImageDialog(data, true)
                        markLetterRead(data.letterId)
                        return
                    }
                    "MID_TITLE_TEXT", "MID_DOUBLE_TITLE_TEXT" -> {
                        showImageDialog(data, false)
                        markLetterRead(data.letterId)
                        return
                    }
                }
                // An unknown or null style falls back to a single-title float when a title exists.
                // For example, style "FOO" with title "Hi" is rewritten to TITLE_TEXT and shown as
                // a float.
                if (!TextUtils.isEmpty(data.showTitle)) {
                    data.dialogStyle = "TITLE_TEXT"
                    VibrateUtil.vibrate(25L)
                    showFloatView(data)
                } else {
                    // With no title nothing is shown, so the gate reopens here, but the letter is
                    // still marked read below.
                    canShow = true
                }
                markLetterRead(data.letterId)
            }

            // The gate is reopened before the base class handles the failure, so a later
            // fetchAndShow can retry.
            override fun onFailed(code: Int, msg: String) {
                canShow = true
                super.onFailed(code, msg)
            }
        })
    }

    private fun showFloatView(item: InnerMsgInfo) {
        val activity = ActivityUtil.getTopActivity()
        // Floats and dialogs need a FragmentActivity. If the top activity is anything else, the
        // message is dropped and the gate reopens.
        if (activity !is FragmentActivity) {
            canShow = true
            return
        }
        EasyFloat.with(activity)
            .setLayout(R.layout.inner_msg_float) {
                // The view carries the same tag as the float, so the click handler can dismiss
                // this exact float by tag.
                it.tag = item.tag
                bindFloatView(it, item)
            }
            .setMatchParent(true, false)
            .setSidePattern(SidePattern.MSG_TOP)
            .setImmersionStatusBar(true)
            .setAutoDismissDuration(item.showDuration)
            .setDragEnable(true)
            .registerCallbacks(object : OnFloatCallbacksImpl() {
                // Reopening the gate on dismiss covers both the auto-dismiss after showDuration
                // and the dismiss called from the click handler.
                override fun dismiss() {
                    super.dismiss()
                    canShow = true
                }
            })
            .setTag(item.tag)
            .show()
    }

    private fun bindFloatView(view: View, item: InnerMsgInfo) {
        val params = view.findViewById<View>(R.id.msg_container)!!.layoutParams as ViewGroup.MarginLayoutParams
        // Status bar height plus 12 dp keeps the card below the status bar, since the float uses
        // an immersive status bar.
        params.topMargin = StatusBarUtils.getStatusBarHeight() + DensityUtil.dp2px(12f)

        val vLabel = view.findViewById<TextView>(R.id.msg_label)!!
        val logoImageView = view.findViewById<ImageView>(R.id.msg_image)!!
        val titleTextView = view.findViewById<TextView>(R.id.msg_title)!!
        val subTitleTextView = view.findViewById<TextView>(R.id.msg_sub_title)!!

        val labelType = InnerMsgLabelEnum.fromTag(item.emergencyLevel)
        // The label appears only when emergencyLevel maps to a known label type; otherwise the
        // layout's own visibility is left unchanged.
        if (labelType != null) {
            vLabel.visibility = View.VISIBLE
            vLabel.setText(labelType.title)
            vLabel.setTextColor(ResourceColors.parseColor(labelType.titleColor))

            val gd = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = DensityUtil.dp2px(labelType.bgRadius).toFloat()
                setColor(ResourceColors.parseColor(labelType.bgColor))
            }
            vLabel.background = gd
            vLabel.setCompoundDrawablesWithIntrinsicBounds(labelType.icon, 0, 0, 0)
        }
        val single = TextUtils.equals(item.dialogStyle, "TITLE_TEXT")
        val title: String? = item.showTitle
        val text: String? = item.showSubTitle
        titleTextView.text = title
        titleTextView.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        // The title gets two lines when it stands alone: for TITLE_TEXT or when the subtitle is
        // empty. For example, DOUBLE_TITLE_TEXT with subtitle "x" gets one line.
        titleTextView.maxLines = if (TextUtils.equals(
                item.dialogStyle,
                "TITLE_TEXT"
            ) || TextUtils.isEmpty(text)
        ) 2 else 1

        // TITLE_TEXT never shows a subtitle. DOUBLE_TITLE_TEXT always shows the subtitle view,
        // even when it is empty. Other styles show it only when the text is non-empty.
        val visibleSubTitle =
            (!single
                    && (TextUtils.equals(item.dialogStyle, "DOUBLE_TITLE_TEXT")
                    || !TextUtils.isEmpty(text)))
        subTitleTextView.text = text
        subTitleTextView.visibility = if (visibleSubTitle) View.VISIBLE else View.GONE

        val isLeftTitle = TextUtils.equals(item.dialogStyle, "LEFT_TEXT_RIGHT_IMAGE")
        logoImageView.visibility = if (isLeftTitle) View.VISIBLE else View.GONE
        // The cover is loaded only for LEFT_TEXT_RIGHT_IMAGE. It is centre-cropped, then given 4
        // dp corners, and WebP animations get the same crop through the optional transform.
        if (isLeftTitle) {
            val d = DensityUtil.dp2px(4.0f).toFloat()
            Glide.with(FrameworkFacade.instance.context)
                .load(item.getShowCover("https://storage.example/objects/download/"))
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .transform(CenterCrop(), GranularRoundedCorners(d, d, d, d))
                .into(logoImageView)
        }

        // A tap routes only when appPageUrl is non-empty, but it always dismisses the float and
        // reports the click.
        view.setOnClickListener {
            if (!TextUtils.isEmpty(item.appPageUrl)) {
                DGRouter.with(it.context).url(item.appPageUrl).forward()
            }
            EasyFloat.dismiss(view.tag as String)
            reportClick(item.letterId)
        }
    }


    private fun reportClick(letterId: String) {
        // The gate reopens before the id check, so a click reopens it even when nothing is
        // reported.
        canShow = true
        if (TextUtils.isEmpty(letterId)) {
            return
        }
        val action = InnerMsgAction.getClickAction(letterId)
        getInnerMessageService().consumeMessage(action).enqueue(BodyCallback())
    }

    private fun markLetterRead(letterId: String?) {
        // An empty id reopens the gate at once, even while a float is still on screen. A non-empty
        // id leaves the gate to the display callbacks.
        if (TextUtils.isEmpty(letterId)) {
            canShow = true
            return
        }
        val action = InnerMsgAction.getReadAction(letterId)
        getInnerMessageService().consumeMessage(action).enqueue(BodyCallback())
    }

    private fun showImageDialog(item: InnerMsgInfo, single: Boolean) {
        val activity = ActivityUtil.getTopActivity()
        if (activity !is FragmentActivity) {
            canShow = true
            return
        }
        val fragment = DGDialogFragment.create()
        // MID_IMAGE shows only the banner, limited to 80% of the width and height. Close reopens
        // the gate, and a banner tap routes and reports the click, which also reopens it.
        val builder = if (single) {
            fragment
                .setMaxSizeScale(0.8f, 0.8f)
                .setBannerImage(item.getShowCover("https://storage.example/objects/download/"))
                .setStyle(1)
                .setCloseClickListener { canShow = true }
                .setBannerClickListener {
                    if (!TextUtils.isEmpty(item.appPageUrl)) {
                        DGRouter.with(it.context).url(item.appPageUrl).forward()
                    }
                    reportClick(item.letterId)
                }
        } else {
            val labelType = InnerMsgLabelEnum.fromTag(item.emergencyLevel)
            val subTitle: String? = item.showTitle
            // MID_TITLE_TEXT puts a single text in the content: showTitle when non-empty,
            // otherwise showSubTitle. MID_DOUBLE_TITLE_TEXT uses showTitle as title and
            // showSubTitle as content.
            var tmp = if (TextUtils.equals("MID_TITLE_TEXT", item.dialogStyle)) {
                fragment
                    .setContent(if (TextUtils.isEmpty(subTitle)) item.showSubTitle else subTitle)
            } else {
                fragment
                    .setTitle(subTitle)
                    .setContent(item.showSubTitle)
            }
            if (labelType != null) {
                tmp = tmp.setLabelIconRes(labelType.bgRes)
            }
            // Without a page URL there is a single button, and pressing it reports the click,
            // which reopens the gate.
            if (TextUtils.isEmpty(item.appPageUrl)) {
                tmp.setButton(DGDialogConfig.Button("know", "好的", "#2163E0"))
                    .setIDGDialogControlListener { _, _, _ -> reportClick(item.letterId) }
            } else {
                tmp.setButton(
                    DGDialogConfig.Button("close", "关闭", "#656C74"),
                    DGDialogConfig.Button("detail", "查看详情", "#2163E0")
                )
                    .setIDGDialogControlListener { index, _, _ ->
                        canShow = true
                        // Any press reopens the gate. Only index 1, the detail button, routes to
                        // the page and reports a click; index 0 just closes.
                        if (index == 1) {
                            DGRouter.with(activity)
                                .url(item.appPageUrl)
                                .forward()
                            reportClick(item.letterId)
                        }
                    }
            }
        }
        builder.build().showDialog(activity, "showImageModal")
    }

    companion object
}
