/*
 * Adds a native add button to the web page's navigation bar and, when it is tapped, pops up a menu
 * whose entries each open a web page in a new bridge web view. initListener routes right-menu
 * clicks: the add button's tag opens the popup, and every other tag is forwarded to the page as an
 * onNavBarRightItemClick event. onResume installs the button once, and showMoreMenu anchors the
 * popup below the first right-side view of the bar.
 */
package app.chat.nav

import androidx.core.view.get
import app.bridge.toEventDataJson
import app.chat.ChatConstants
import app.chat.ChatStringResources
import app.chat.widget.PopupMenu as PopMenu
import app.chat.widget.PopupMenuItem
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.uikit.DGNavigationBar
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.bridge.view.BridgeWebViewFragment

class ChatNavFragment : BridgeWebViewFragment() {

    /**
     * Set after the first onResume so that returning to the fragment does not rebuild and refresh
     * the right menu again; it lasts as long as this fragment instance.
     */
    private var navMenuAdded = false

    override fun initListener() {
        super.initListener()

        mBinding.navigationBar.setRightMenuClickListener { view, item ->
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
                // Replaces the page config's right menu items with this single entry, and refresh
                // then applies the config to the bar.
                rightMenuItems = listOf(
                    DGNavigationBar.MenuItem().apply {
                        icon = "file:///android_asset/chat_icon_title_add.png"
                        tag = "native_menu_action_add" // 自定义唯一标识
                        iconWidth = DGResource.dip2px(24f)
                        iconHeight = DGResource.dip2px(24f)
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
        // With no right-side views there is nothing to anchor the popup to, so no menu is shown.
        if (mBinding.navigationBar.rightLinearLayout.childCount == 0) {
            return
        }

        val triggerButton = mBinding.navigationBar.rightLinearLayout[0]

        // 创建菜单数据
        val menuItems = listOf(
            PopupMenuItem().apply {
                // Each item's url is what the click handler passes as open_url when it forwards to
                // the web view fragment.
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
        // The button's on-screen top plus its height plus 2dp gives the popup's vertical offset;
        // e.g. top 60px, height 72px and 2dp = 6px yield 138px. The horizontal offset is the bar's
        // end padding plus 11dp in all.
        triggerButton.getLocationOnScreen(location)

        // 显示菜单
        PopMenu(requireActivity(), mBinding.navigationBar)
            .setItems(menuItems)
            .setOffsetX(
                mBinding.navigationBar.paddingEnd +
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
