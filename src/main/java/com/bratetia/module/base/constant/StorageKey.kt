package com.bratetia.module.base.constant

/**
 * Cache key
 *
 */
object StorageKey {

    /**
     * set sp name
     */
    object Name {
        /**
         * userData
         */
        const val DG_IM_USER_DATA = "dg_im_user_data"

        /**
         * 共享数据文件名
         */
        const val DG_SHARE_DATA = "dg_share_data_file"
    }

    /**
     * 配置相关
     */

    /**
     * dev 环境变量
     */
    const val APP_CURRENT_ENVIRONMENT = "dev_app_current_environment"

    /**
     * dev 切换x5
     */
    const val APP_USE_X5_WEBKIT = "dev_app_use_x5_webkit"


    /**
     * 用户相关
     */

    /**
     * 登录状态
     */
    const val BRIDGE_AUTH_STATE = "bridge_auth_state"

    /**
     * 用户ID
     */
    const val BRIDGE_AUTH_UID = "bridge_auth_uid"


    /**
     * IM 账户信息
     */
    const val CHAT_IM_LOGIN_INFO = "chat_im_login_info"

    /**
     * IM 跳转到通讯录的url
     */
    const val CHAT_IM_CONTACTS_PAGE_URL = "chat_im_contacts_page_url"

    /**
     * IM 跳转到个人设置的url
     */
    const val CHAT_IM_SETTING_PAGE_URL = "chat_im_setting_page_url"

    /**
     * IM 是否开启保护敏感字策略
     */
    const val CHAT_IM_ENABLE_LOCAL_ANTI = "chat_im_enable_local_anti"

    /**
     * IM 保护敏感字策略提示
     */
    const val CHAT_IM_ENABLE_LOCAL_ANTI_TIPS = "chat_im_enable_local_anti_tips"

    /**
     * IM 系统信息接口url
     */
    const val CHAT_IM_SYS_MSG_API_URL = "chat_im_sys_msg_api_url"

    /**
     * IM 标题
     */
    const val CHAT_IM_TITLE = "chat_im_title"




    /**
     * 首页配置相关
     */

    /**
     * 首页配置
     */
    const val HOME_PAGE_CONFIG = "home_page_config"




    /**
     * 登陆配置相关
     */

    /**
     * 登陆配置
     */
    const val LAUNCHER_CONFIG = "launcher_config"


    /**
     * 全局配置
     */

    /**
     * 全局配置
     */
    const val APP_GLOBAL_CONFIG = "app_global_config"



    /**
     * 统一认证-登录用户的用户Id
     */
    const val DG_AUTH_LOGIN_UID = "auth_login_uid"
}
