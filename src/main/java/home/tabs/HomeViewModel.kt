/*
 * Builds the home tab bar model from the home page config and publishes it through
 * tabMenuLiveData. The config is read once at construction, and updateHomePageConfig reapplies it
 * only when a non-null config differs from the stored one. Each apply makes a fresh builder and
 * rebuilds pageInfos so that entry i describes the page behind tab i. That alignment is what
 * getPageInfo relies on when a tab index is looked up.
 */
package home.tabs

import androidx.lifecycle.MutableLiveData
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.uikit.tabbar.DGTabBarMenuBuilder
import com.bratetia.library.uikit.tabbar.DGTabBarMenuItemData
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.model.bridge.BridgePageInfoBean
import com.bratetia.module.model.config.HomePageConfigBean
import com.bratetia.module.model.config.HomeTabMenuConfigBean
import com.bratetia.module.model.config.HomeTabMenuItemConfigBean
import android.graphics.Color
import android.text.TextUtils
import core.base.BaseViewModel
import app.module.common.log.Logger2

class HomeViewModel : BaseViewModel() {

    val tabMenuLiveData: MutableLiveData<DGTabBarMenuBuilder> = MutableLiveData()
    /**
     * Kept index-aligned with the items of the last posted builder; each apply clears it and
     * refills it in tab order.
     */
    val pageInfos: ArrayList<BridgePageInfoBean> = ArrayList()
    /**
     * Last applied config; updateHomePageConfig compares against it to skip unchanged configs.
     */
    private var homePageConfig: HomePageConfigBean?=null

    init {
        val configService = DGServiceManager.get(IDGConfigService::class.java)
        // If the service or its config is missing, nothing is posted and tabMenuLiveData stays
        // without a value.
        configService?.getHomePageConfig()?.let {
            if (it != null) {
                homePageConfig = it
                applyTabMenu(it)
            }
        }
    }

    /**
     * 解析新配置
     */
    private fun applyTabMenu(bean: HomePageConfigBean) {
        val builder = DGTabBarMenuBuilder()
        pageInfos.clear()

        // 全局样式设置
        var titleColor: Int = Color.GRAY
        var titleSelectedColor: Int = Color.BLACK
        var iconColor: Int = Color.GRAY
        var iconSelectedColor: Int = Color.BLACK
        val tabStyle = bean.tabBarStyle
        if (tabStyle != null) {
            builder.setMenuViewBackgroundColor(DGResource.getColor(tabStyle.backgroundColor, Color.WHITE))
            builder.setTopLineColor(DGResource.getColor(tabStyle.shadowColor, Color.TRANSPARENT))
            builder.setTopLineImage(tabStyle.shadowImage)
            titleColor = DGResource.getColor(tabStyle.titleColor, Color.GRAY)
            titleSelectedColor = DGResource.getColor(tabStyle.titleSelectedColor, Color.BLACK)
            iconColor = DGResource.getColor(tabStyle.iconColor, Color.GRAY)
            iconSelectedColor = DGResource.getColor(tabStyle.iconSelectedColor, Color.BLACK)
        }
        // tab
        bean.basicTabs?.let {
            // Each tab gets its list index as position, so only the first basic tab starts
            // checked.
            it.forEachIndexed { index, itemBean ->
                val menuItemData = itemBean.toTabMenuItem(index)
                menuItemData.titleColor = titleColor
                menuItemData.titleSelectedColor = titleSelectedColor
                menuItemData.iconColor = iconColor
                menuItemData.iconSelectedColor = iconSelectedColor
                builder.addItem(menuItemData)
                pageInfos.add(itemBean.toPageInfo())
            }
        }
        // centerPlusButton
        if (bean.isCenterPlusButtonEnable) {
            val centerPlusButton = bean.centerPlusButton
            if (centerPlusButton != null) {
                // Integer half of the tab count: with 4 tabs mid is 2, so the button sits between
                // the second and third tab; with 3 tabs mid is 1. Inserting into pageInfos at the
                // same mid keeps both lists aligned.
                val mid = builder.size() / 2
                val menuItemData = centerPlusButton.toTabMenuItem(mid)
                menuItemData.titleColor = titleColor
                menuItemData.titleSelectedColor = titleSelectedColor
                menuItemData.iconColor = iconColor
                menuItemData.iconSelectedColor = iconSelectedColor
                builder.addItem(mid, menuItemData)
                pageInfos.add(mid, centerPlusButton.toPageInfo())
            }
        }
        // postValue may be called off the main thread; if several posts land before dispatch,
        // observers see only the latest builder.
        tabMenuLiveData.postValue(builder)
    }

    fun getPageInfo(index: Int): BridgePageInfoBean? {
        // Any index outside the list, including a negative one, gives null instead of throwing.
        return if (index in pageInfos.indices) pageInfos.get(index) else null
    }

    fun refreshConfig(){
        // Does nothing when no config service is registered.
        DGServiceManager.get(IDGConfigService::class.java)?.refresh()
    }

    fun updateHomePageConfig(config: HomePageConfigBean?) {
        config?.let {
            // A null config is ignored. Equality uses the bean's equals, and the first non-null
            // config is always applied when none is stored yet.
            if (homePageConfig != null && config == homePageConfig) {
                Logger2.log("----->首页配置信息未变化")
            } else {
                Logger2.log("----->首页配置信息变更")
                homePageConfig = config
                applyTabMenu(config)
            }
        }
    }

    private fun HomeTabMenuItemConfigBean.toPageInfo(): BridgePageInfoBean {
        val bean = BridgePageInfoBean()
        bean.pageUrl = url
        bean.pageId = pageId
        bean.firstPageUrl = url
        // Only the value 1 hides the nav bar; any other value shows it.
        bean.setNavBarHidden(hideTopBar == 1)
        bean.statusBarBgColor = DGResource.getColor(statusColor, Color.WHITE)
        bean.statusBarTintColor = DGResource.getColor(statusBarStyle, Color.BLACK)
        // An empty or null navBarBgColor falls back to statusColor, and white is the default
        // passed for the colour lookup.
        bean.navBarBgColor = DGResource.getColor(if (TextUtils.isEmpty(navBarBgColor)) statusColor else navBarBgColor, Color.WHITE)
        return bean
    }

    private fun HomeTabMenuItemConfigBean.toTabMenuItem(position: Int): DGTabBarMenuItemData {
        val menuItemData = DGTabBarMenuItemData()
        menuItemData.animationFromUrl = lottie
        menuItemData.title = title
        menuItemData.icon = icon
        menuItemData.selectedIcon = selectedIcon
        menuItemData.renderingMode = renderingMode

        menuItemData.action = action
        menuItemData.tag = pageId
        // Each size is converted from dp to pixels with the application context; a null value
        // leaves the item's own default untouched.
        iconWidth?.let { width ->
            menuItemData.iconWidth = DGResource.dip2pxFloat(
                FrameworkFacade.getInstance().application,
                this.iconWidth.toFloat()
            )
        }
        iconHeight?.let { height ->
            menuItemData.iconHeight = DGResource.dip2pxFloat(
                FrameworkFacade.getInstance().application,
                this.iconHeight.toFloat()
            )
        }
        topLineOffset?.let { offset ->
            menuItemData.topLineOffset = DGResource.dip2pxFloat(
                FrameworkFacade.getInstance().application,
                topLineOffset.toFloat()
            )
        }
        titleSpacing?.let { spacing ->
            menuItemData.titleSpacing = DGResource.dip2pxFloat(
                FrameworkFacade.getInstance().application,
                this.titleSpacing.toFloat()
            )
        }

        // Position 0 starts selected; the centre button is checked only if mid is 0, which happens
        // with fewer than two basic tabs.
        menuItemData.isChecked = position == 0

        return menuItemData
    }

    override fun onCleared() {
        super.onCleared()
    }
}
