/*
 * Storage request whose fields Gson fills from the JSON keys scope, key, data, public, sync, uid
 * and source.
 */
package com.bratetia.module.bridge.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

class BridgeStorageReq {


    @SerializedName("scope")
    var scope: List<String>? = null
        private set

    @SerializedName("key")
    val key: String? = null


    @SerializedName("data")
    var data: JsonElement? = null
        private set

    /**
     * The JSON key "public" is stored in open.
     */
    @SerializedName("public")
    var open: Boolean = false
        private set

    /**
     * Booleans stay false when their key is absent.
     */
    @SerializedName("sync")
    var sync: Boolean = false
        private set

    @SerializedName("uid")
    var uid: String? = null
        private set


    @SerializedName("source")
    var source: String? = null
        private set


}
