/*
 * Supplies the JavaScript bridge with its device and navigation functions: closing, opening and
 * listing windows, navbar items, colors, title and attributes, option menus, tab switching and tab
 * badges, screen orientation, page info and reload. It also supplies the navbar left and right
 * item click events and the screenshot event. The class only overrides functionList from
 * BaseJsFunctionRegister.
 */
package app.bridge

import app.bridge.navigation.CloseWindowFunction
import app.bridge.navigation.GetCurrentWindowsFunction
import app.bridge.navigation.HideOptionMenuFunction
import app.bridge.navigation.HideTabBarBadge
import app.bridge.navigation.NavBarDesignSizeFunction
import app.bridge.navigation.NavBarLeftItemClickEvent
import app.bridge.navigation.NavBarRightItemClickEvent
import app.bridge.navigation.OpenWindowFunction
import app.bridge.navigation.PageInfoFunction
import app.bridge.navigation.PageReloadFunction
import app.bridge.navigation.ScreenshotEvent
import app.bridge.navigation.SetNavBarLeftItemsFunction
import app.bridge.navigation.SetNavBarRightItemsFunction
import app.bridge.navigation.SetNavbarAttributes
import app.bridge.navigation.SetNavigationBarColor
import app.bridge.navigation.SetNavigationBarTitle
import app.bridge.navigation.SetOptionMenu
import app.bridge.navigation.SetScreenOrientation
import app.bridge.navigation.ShowOptionMenuFunction
import app.bridge.navigation.ShowTabBarBadge
import app.bridge.navigation.SwitchTab
import com.tencent.smtt.bridge.api.IJSFunction

/**
 * 设备能力，导航、页面操作能力
 */
class DeviceFunctionProvider : BaseJsFunctionRegister() {

    /**
     * The expression body runs on every call, so each caller gets a new list of new function
     * instances. Event objects sit in the same list as the callable functions.
     */
    override fun functionList(): List<IJSFunction<*>> = listOf(
        CloseWindowFunction(),
        NavBarLeftItemClickEvent(),
        NavBarRightItemClickEvent(),
        ScreenshotEvent(),
        GetCurrentWindowsFunction(),
        NavBarDesignSizeFunction(),
        OpenWindowFunction(),
        HideOptionMenuFunction(),
        ShowOptionMenuFunction(),
        PageInfoFunction(),
        PageReloadFunction(),
        SetNavbarAttributes(),
        SetNavBarLeftItemsFunction(),
        SetNavBarRightItemsFunction(),
        SetNavigationBarColor(),
        SetNavigationBarTitle(),
        SetOptionMenu(),
        SetScreenOrientation(),
        SwitchTab(),
        HideTabBarBadge(),
        ShowTabBarBadge()
    )
}
