/*
 * Holds an anonymous-join result mapped from JSON keys by Gson; all four fields are nullable
 * Strings, including errorNo, so readers must null-check each.
 */
package com.bratetia.module.belrinor.bean

import com.google.gson.annotations.SerializedName

data class AnonymousJoinInfo(
    @SerializedName("random") var random: String?,
    @SerializedName("accessCode") var accessCode: String?,
    @SerializedName("errorDesc") var errorDesc: String?,
    @SerializedName("errorNo") var errorNo: String?
)
