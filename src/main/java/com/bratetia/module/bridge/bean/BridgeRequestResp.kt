/*
 * Reply to a bridge request: body, status code and optional headers.
 */
package com.bratetia.module.bridge.bean

class BridgeRequestResp(
    val data: Any?,
    val statusCode: Int,
    val header: Map<String, String?>? = null
)
