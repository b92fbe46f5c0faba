/*
 * Holds the integer result codes shared by the network layer: zero means success, and negative
 * values mean local failures.
 */
package com.bratetia.module.network

object DGNetworkCode {

    /** 请求成功 */
    const val SUCCESS: Int = 0

    /**
     * 内部或未知错误
     */
    const val CODE_INNER: Int = -1

    /**
     * 网络原因，断网或服务不可用错误码
     */
    const val CODE_NETWORK: Int = -2

    const val CODE_21002: Int = 21002

    const val CODE_21006: Int = 21006

    const val CODE_52004: Int = 52004
}
