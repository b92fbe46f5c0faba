/*
 * Turns a BizResult into a BizException that carries its errcode and errmsg, with no underlying
 * cause.
 */
package com.bratetia.module.network

import com.bratetia.module.network.biz.BizResult

class ServerCodeNoSuccessException(bean: BizResult<*>) :
    BizException(bean.errcode, bean.errmsg, null)
