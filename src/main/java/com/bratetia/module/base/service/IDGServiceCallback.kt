/*
 * Reports an async outcome: success with a result, failure, or cancel.
 */
package com.bratetia.module.base.service

/**
 * 回调函数
 */
interface IDGServiceCallback<T> {

    fun success(result: T)

    fun fail(code: Int?, message: String?)

    fun cancel()

}
