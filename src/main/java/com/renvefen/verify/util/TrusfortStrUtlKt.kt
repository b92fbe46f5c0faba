/*
 * A string counts as JSON only when it is non-empty and parses as a JSON object.
 */
@file:JvmName("TrusfortStrUtlKt")

package com.renvefen.verify.util

import android.text.TextUtils

import org.json.JSONObject

/** The same check called on the text itself. */
@JvmName("isJsonText")
fun String?.isJson(): Boolean = isJson(this)

/**
 * Arrays such as "[1]", bare values and parse errors all return false.
 */
fun isJson(content: String?): Boolean {
    return try {
        if(TextUtils.isEmpty(content)){
            false
        }else {
            JSONObject(content!!)
            true
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
