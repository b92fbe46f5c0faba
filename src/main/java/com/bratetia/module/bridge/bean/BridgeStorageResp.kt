/*
 * Storage reply pairing a key with its data.
 */
package com.bratetia.module.bridge.bean

class BridgeStorageResp(
    val key: String?,
    val data: Any?
)
