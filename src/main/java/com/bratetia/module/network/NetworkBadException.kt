package com.bratetia.module.network

/**
 * A Exception to indicates the network is unavailable.
 */
class NetworkBadException constructor(errorMessage: String, realException: Throwable) :
    BizException(DGNetworkCode.CODE_NETWORK, errorMessage, realException)
