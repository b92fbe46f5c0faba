package com.bratetia.module.base.constant

/**
 * 事件传递通知
 */
object EventKey {
    /**
     * 共享数据变化
     */
    const val BRIDGE_APP_SHARED_DATA_CHANGE = "bridge_app_shared_data_change"
    /**
     * 登录用户变化（登出）
     */
    const val BRIDGE_AUTH_LOGOUT = "bridge_auth_logout"

    /**
     * 登录用户变化（登入）
     */
    const val BRIDGE_AUTH_LOGIN = "bridge_auth_login"

    /**
     * 主页配置数据
     */
    const val BRIDGE_HOME_PAGE_CONFIG = "bridge_home_page_config"

    /**
     * 主页泡泡配置数据
     */
    const val BRIDGE_HOME_BUBBLE = "bridge_home_bubble"

    /**
     * 主页tab切换到指定tab tag事件
     */
    const val BRIDGE_HOME_SWITCH_TAB = "bridge_home_switch_tab"

    /**
     * 播放器数据变更
     */
    const val PLAYER_DATA_CHANGE = "player_data_change"

    /**
     * 播放器退出
     */
    const val PLAYER_EXIT = "player_exit"

}
