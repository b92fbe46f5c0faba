package com.bratetia.module.base.constant

/**
 * 数据传递 key
 */
object BundleKey {

    /**
     * 目标跳转fragment
     */
    const val TARGET_FRAGMENT = "target_fragment"

    /**
     * tab-tag
     */
    const val TAB_TAG = "tab_tag"

    /**
     * 关键字
     */
    const val KEYWORD = "keyword"

    /**
     * 微应用bridge页面信息
     */
    const val BRIDGE_PAGE_INFO = "bridge_page_info"

    /**
     * 微应用bridge是否懒加载
     */
    const val BRIDGE_PAGE_LAZY_LOAD = "bridge_page_lazy_load"

    /**
     * 传感器开关状态
     */
    const val SENSOR_ENABLED = "sensor_enabled"

    /**
     * 打开的url
     */
    const val OPEN_URL = "open_url"

    /**
     * 系统浏览器打开url
     */
    const val OPEN_BY_SYSTEM = "open_by_system"


    /**
     * 启动参数配置
     */
    const val APP_ENV_CONFIG = "app_env_config"

    /**
     * 与首页一起跳转
     */
    const val JUMP_WITH_HOME_PAGE = "with_home_page"

    /**
     * IM 群成员列表
     */
    const val CHAT_GROUP_MEMBER_LIST = "chat_group_member_list"

    /**
     * 支持@列表页面显示成员被选择控制
     */
    const val CHAT_CONTACT_SHOW_CONTROL = "chat_contact_show_control"

    /**
     * IM WITH CONV LIST
     */
    const val CHAT_WITH_CONV_LIST = "chat_with_conv_list"

    /**
     * IM 多选
     */
    const val CHAT_MULTIPLE_CHOICE = "chat_multiple_choice"

    /**
     * IM 会话定制
     */
    const val CHAT_SESSION_CUSTOMIZATION = "chat_session_customization"

    /**
     * IM 搜索群组类型
     */
    const val CHAT_SEARCH_GROUP_TYPE = "chat_search_type"

    /**
     * IM 搜索提示
     */
    const val CHAT_SEARCH_HINT = "chat_search_hint"

    /**
     * IM 账户id
     */
    const val CHAT_ACCOUNT_ID = "chat_account_id"

    /**
     * 跳转对话锚点
     */
    const val CHAT_MESSAGE_ANCHOR = "chat_message_anchor"

    /**
     * 会话消息
     */
    const val CHAT_SESSION_MESSAGE = "chat_session_message"


    /**
     * 会话未读数量
     */
    const val CHAT_SESSION_UNREAD_COUNT = "chat_session_unread_count"

    /**
     * 会话id
     */
    const val CHAT_SESSION_ID = "chat_session_id"

    /**
     * 会话类型
     */
    const val CHAT_SESSION_TYPE = "chat_session_type"


    /**
     * 二维码
     */
    const val QR_CODE = "qr_code"


    /**
     * page title
     */
    const val PAGE_TITLE = "page_title"

    /**
     * meeting params
     */
    const val BELRINOR_MEETING_PARAMS = "belrinor_meeting_params"


    /**
     * page orientation
     */
    const val PAGE_ORIENTATION = "page_orientation"

    /**
     * supported orientation
     */
    const val PAGE_SUPPORTED_ORIENTATION = "page_supported_orientation"


    /**
     * map
     */
    const val MAP_NAVIGATE_DATA = "map_navigate_data"


    /**
     * player
     */
    const val PLAYER_PARAMS = "player_params"

    /**
     * feedback
     */
    const val FEEDBACK_INFO = PageKey.Module.FEEDBACK+"_info"
}
