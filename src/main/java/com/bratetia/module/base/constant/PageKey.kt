/*
 * Holds the route keys for pages, grouped by module. Module lists each module's name string, and
 * each nested object implementing IModuleName reports one of those names as module and carries
 * that module's activity and fragment keys. Every key is a const string, so its value is copied
 * into calling code at compile time and a changed value only reaches code that is rebuilt. Some
 * Module values differ from their constant names, for example HW_LINK is "belrinor" and PUSH_JG is
 * "jpush", so a name typed from the constant's name would not match. BundleKey builds
 * FEEDBACK_INFO from Module.FEEDBACK, giving "feedback_info".
 */
package com.bratetia.module.base.constant

/**
 * page层定义的路由key,为方便管理所有routerFragment的Key定义在此类中
 */
object PageKey {

    /**
     * route定义的module范围[Module]
     */
    object Module {
        /** 授权登录 */
        const val AUTH = "auth"

        /** widget */
        const val WIDGET = "widget"

        /** Dokit */
        const val DOKIT = "dokit"

        /** 地图 */
        const val MAP = "map"

        /** 聊天 */
        const val CHAT = "chat"

        /** 支付 */
        const val PAY = "pay"

        /** 意见反馈 */
        const val FEEDBACK = "feedback"

        /** 微应用（bridge） */
        const val BRIDGE = "bridge"

        /** 微应用（bridge x5内核） */
        const val BRIDGE_X5 = "bridge-x5"

        /** 快捷方式相关 */
        const val SHORTCUT = "shortcut"

        /** 播放器 */
        const val PLAYER = "player"

        /**
         * BelriNor 会议
         */
        const val HW_LINK = "belrinor"

        /**
         * xylink
         */
        const val XY_LINK = "xylink"

        /**
         * 政务数字证书
         */
        const val GMCA = "gmca"

        /**
         * BELRERIX 证书
         */
        const val BELRERIX = "belrerix"

        /** licence */
        const val LICENCE = "licence"

        /** 推送 */
        const val PUSH_JG = "jpush"

        /** 定位能力 */
        const val LOCATION = "location"

        /** 语音识别 */
        const val SPEECH = "speech"
    }

    /**
     * 用途: route 统计记录调用对应的模块名称
     */
    interface IModuleName {
        /**
         * This is the only member the interface requires, and every object here returns a Module
         * constant for it. Most objects implement it as a getter that reads the constant on each
         * call, while Player stores Module.PLAYER in a backing field; the constant never changes,
         * so both forms give the same value. The interface describes it as the module name
         * recorded for route statistics. The page keys in each object do not contain this name
         * themselves.
         */
        val module: String
    }


    /**
     * 微应用模块
     */
    object Bridge : IModuleName {

        /**
         * 前缀
         */
        override val module: String
            get() = Module.BRIDGE

        /**
         * bridge容器的home
         */
        const val ACTIVITY_BRIDGE_HOME = "activity_bridge_main"

        /**
         * bridge容器
         */
        const val ACTIVITY_BRIDGE = "activity_bridge"

        /**
         * 默认 webview
         */
        const val FRAGMENT_DEF_WEB_VIEW = "fragment_def_web_view"

        /**
         * webview
         */
        const val FRAGMENT_WEB_VIEW = "fragment_web_view"

    }

    /**
     * 微应用模块X5
     */
    object BridgeX5 : IModuleName {

        /**
         * 前缀
         */
        override val module: String
            get() = Module.BRIDGE_X5

        /**
         * x5 webview
         */
        const val FRAGMENT_X5_WEB_VIEW = "fragment_x5_web_view"

    }

    /**
     * 地图模块
     */
    object Map : IModuleName {

        /**
         * 前缀
         */
        override val module: String
            get() = Module.MAP

        /**
         * This is the only page key in Map. As with most keys here, the value is the constant name
         * in lower case, so searching for either form finds the other.
         */
        const val ACTIVITY_MAP_TX = "activity_map_tx"

    }

    /**
     * Player 模块
     */
    object Player : IModuleName {

        /**
         * 前缀
         */
        override val module: String = Module.PLAYER

        /**
         * rtsp 直播播放
         */
        const val ACTIVITY_LIVE_RTSP_PLAYER = "activity_live_rtsp_player"
    }

    /**
     * BelriNor 模块
     */
    object BelriNor : IModuleName {

        /**
         * 前缀
         */
        override val module: String
            get() = Module.HW_LINK

        /**
         * 视频会议
         */
        const val ACTIVITY_MEETING = "activity_meeting"

    }

    /**
     * 调试工具
     */
    object Dokit : IModuleName {

        /**
         * 前缀
         */
        override val module: String
            get() = Module.DOKIT

        /**
         * 调试工具设置主页
         */
        const val ACTIVITY_DOKIT = "activity_dokit"

        /**
         * 功能入口
         */
        const val FRAGMENT_FUNCTION_KIT = "fragment_function_kit"

        /**
         * 配置入口
         */
        const val FRAGMENT_CONFIG_KIT = "fragment_config_kit"

        /**
         * 新增配置
         */
        const val FRAGMENT_CONFIG_ADD = "fragment_config_add"

        /**
         * IM 的
         */
        const val FRAGMENT_IM_KIT = "fragment_im_kit"

        /**
         * Designer入口
         */
        const val FRAGMENT_DESIGNER_KIT = "fragment_designer_kit"

        /**
         * control kit
         */
        const val FRAGMENT_CONTROL_KIT = "fragment_control_kit"

        /**
         * 开发者
         */
        const val FRAGMENT_DEVELOPER_KIT = "fragment_developer_kit"


        /**
         * Cookie kit
         */
        const val FRAGMENT_COOKIE_KIT = "fragment_cookie_kit"

        /**
         * belrerix kit
         */
        const val FRAGMENT_BELRERIX_KIT = "fragment_belrerix_kit"

        /**
         * url kit
         */
        const val FRAGMENT_PAGE_URL_KIT = "fragment_page_url_kit"

        /**
         * 测试工程师
         */
        const val FRAGMENT_TESTER_KIT = "fragment_tester_kit"

        /**
         * 二维码界面
         */
        const val FRAGMENT_QR_CODE = "fragment_qr_code"

        /**
         * Unlike the other Dokit keys, this value is not the lower-cased constant name, so a
         * search by the name alone will not find places that use the value. Any code that resolves
         * this page must use the string exactly as written here.
         */
        const val FRAGMENT_JACKY_KIT = "fragment_alex_kit"


    }

    /**
     * Chat 模块
     */
    object Chat : IModuleName {

        /**
         * 前缀
         */
        override val module: String
            get() = Module.CHAT

        /**
         * 会话界面
         */
        const val ACTIVITY_CHAT_SESSION = "activity_chat_session"

        /**
         * 消息中心
         */
        const val ACTIVITY_MESSAGE_CENTER = "activity_message_center"

        /**
         * 聊天消息列表
         */
        const val FRAGMENT_RECENT_SESSION_LIST = "fragment_recent_session_list"

        /**
         * search record
         */
        const val ACTIVITY_SEARCH_RECORD = "activity_search_record"

        /**
         * search result
         */
        const val ACTIVITY_SEARCH_RESULT = "activity_search_result"

        /**
         * search result more
         */
        const val ACTIVITY_SEARCH_RESULT_MORE = "activity_search_result_more"

        /**
         * contact info
         */
        const val ACTIVITY_CONTACT_INFO = "activity_contact_info"

        /**
         * chat main
         */
        const val ACTIVITY_CHAT_MAIN = "activity_chat_main"

        /**
         * group info
         */
        const val ACTIVITY_GROUP_INFO = "activity_group_info"

        /**
         * group member list
         */
        const val ACTIVITY_GROUP_MEMBER_LIST = "activity_group_member_list"

        /**
         * 最近群组会话
         */
        const val ACTIVITY_RECENT_GROUP_SESSION = "activity_recent_group_session"

        /**
         * member list
         */
        const val ACTIVITY_AIT_GROUP_MEMBER_LIST = "activity_ait_group_member_list"

    }

}
