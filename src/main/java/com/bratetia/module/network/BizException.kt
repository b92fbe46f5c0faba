/*
 * Defines the sealed family of network errors and a factory that maps any throwable onto it.
 * Existing business exceptions pass through unchanged, timeouts and I/O or HTTP failures become
 * network errors, and everything else becomes an unknown error.
 */
package com.bratetia.module.network

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * @param errCode Int 错误码
 * @param errMessage String? 错误日志
 */
sealed class BizException(val errCode: Int, val errMessage: String?, val realException: Throwable?) :
    Exception(errMessage) {

    companion object {
        fun generateException(e: Throwable?): BizException {
            return if (e is BizException) {
                e
            } else if (e is SocketTimeoutException) {
                // Checked before the IOException branch because a socket timeout is itself an
                // IOException and would otherwise get the generic failure message.
                NetworkBadException("请求超时", e)
            } else if (e is IOException || e is HttpException) {
                NetworkBadException(errorMessage = "请求失败", e!!)
            } else {
                // A null input also lands here, giving an unknown error with no cause.
                UnknownException("未知错误", e)
            }
        }
    }
}
