/*
 * Reports internal or unrecognized failures under CODE_INNER (-1), keeping the original throwable,
 * which may be null.
 */
package com.bratetia.module.network

class UnknownException(errorMessage: String, e: Throwable?) : BizException(DGNetworkCode.CODE_INNER, errorMessage, e)
