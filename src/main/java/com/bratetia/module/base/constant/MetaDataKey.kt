package com.bratetia.module.base.constant

/**
 * Meta 数据
 */
object MetaDataKey {
    /**
     * Bridge 的容器类型
     */
    const val BRIDGE_WEB_KIT_TYPE = "BRIDGE_WEB_KIT_TYPE"

    /**
     * Bridge 的UA标识
     */
    const val BRIDGE_USER_AGENT_TAG = "BRIDGE_USER_AGENT_TAG"

    /**
     * Bridge 的协议版本号
     */
    const val BRIDGE_API_VERSION = "BRIDGE_API_VERSION"

    /**
     * App scheme
     */
    const val DG_APP_SCHEME = "DG_APP_SCHEME"

    /**
     * 渠道
     */
    const val DG_APP_CHANNEL = "DG_APP_CHANNEL"
}
