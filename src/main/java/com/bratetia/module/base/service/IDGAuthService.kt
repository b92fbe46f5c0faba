package com.bratetia.module.base.service

import com.bratetia.library.router.support.AutoInitializer

/**
 * 授权信息
 */
interface IDGAuthService : AutoInitializer {

    /**
     * 保存uid
     */
    fun setUid(uid: String?)

    /**
     * 获取uid
     */
    fun getUid(): String
}
