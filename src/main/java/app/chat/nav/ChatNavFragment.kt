package app.chat.nav

import androidx.core.view.get
import app.bridge.toEventDataJson
import app.chat.ChatConstants
import app.chat.ChatStringResources
import app.chat.widget.PopupMenu as PopMenu
import app.chat.widget.PopupMenuItem
import app.res.util.DimenUtils
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.uikit.DGNavigationBar
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.bridge.view.BridgeWebViewFragment

class ChatNavFragment : BridgeWebViewFragment() {

    private var navMenuAdded = false

    override fun initListener() {
        super.initListener()

        mBinding.navBar.setRightMenuClickListener { view, item ->
            if (item.tag == "native_menu_action_add") {
                showMoreMenu()
            } else {
                eventController().fireEvent(
                    this,
                    "onNavBarRightItemClick",
                    mapOf("tag" to item.tag).toEventDataJson()
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (!navMenuAdded) {
            pageConfig().apply {
                rightMenuItems = listOf(
                    DGNavigationBar.MenuItem().apply {
                        icon = "file:///android_asset/chat_icon_title_add.png"
                        tag = "native_menu_action_add" // 自定义唯一标识
                        iconWidth = DimenUtils.dp(24f)
                        iconHeight = DimenUtils.dp(24f)
                        renderingMode = "original"
                    }
                )
            }.also { refresh(it) }

            navMenuAdded = true
        }
    }

    /**
     * 在导航栏右侧按钮下方弹出更多菜单
     */
    fun showMoreMenu() {
        if (mBinding.navBar.rightLinearLayout.childCount == 0) {
            return
        }

        val triggerButton = mBinding.navBar.rightLinearLayout[0]

        // 创建菜单数据
        val menuItems = listOf(
            PopupMenuItem().apply {
                title = DGResource.getString(ChatStringResources.SERVICE_TITLE)
                icon = ChatConstants.SERVICE_ICON
                url = "https://static.chat-portal.example/default_sub/#pages/im/serve/index"
            },
            PopupMenuItem().apply {
                title = DGResource.getString(ChatStringResources.GROUP_TITLE)
                icon = ChatConstants.GROUP_ICON
                url = "https://static.chat-portal.example/default_sub/#pages/im/group/index"
            }
        )

        // 获取按钮在屏幕上的位置
        val location = IntArray(2)
        triggerButton.getLocationOnScreen(location)

        // 显示菜单
        PopMenu(mActivity, mBinding.navBar)
            .setItems(menuItems)
            .setOffsetX(
                mBinding.navBar.paddingEnd +
                        DGResource.dip2px(1f) +
                        DGResource.dip2px(10f)
            )
            .setOffsetY(location[1] + triggerButton.height + DGResource.dip2px(2f))
            .setBackgroundAlpha(0.1f)
            .setArrowIcon(ChatConstants.ARROW_ICON)
            .setOnItemClickListener { position, item ->
                DGRouter.with(this)
                    .host(PageKey.Bridge.module)
                    .path("fragment_web_view")
                    .putString("open_url", item.url)
                    .forward()
            }
            .show()
    }
}
