/*
 * Kotlin extension helpers that convert between org.json types and Kotlin collections, treating a
 * null receiver as an empty JSON object, empty JSON array or empty list instead of failing.
 */
package app.bridge

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.putJsonArray(key: String, value: Collection<Any?>): JSONObject = put(key, value.toJsonArray())

fun Map<String, Any?>.toEventDataJson(): JSONObject {
    // Wraps the map under a single key, so mapOf("a" to 1) becomes {"eventData":{"a":1}}.
    return JSONObject().put("eventData", JSONObject(this))
}

fun Collection<Any?>?.toJsonArray(): JSONArray = if (this == null) JSONArray() else JSONArray(this)

fun String?.parseJsonObject(): JSONObject = if (this == null) JSONObject() else JSONObject(this)

fun Map<String, Any?>.toJsonObject(): JSONObject = JSONObject(this)

fun JSONArray?.toStringList(): List<String> {
    if (this == null) return arrayListOf()
    return arrayListOf<String>().apply {
        for (index in 0 until length()) {
            // One entry is added per index, so the list length always equals length().
            add(optString(index))
        }
    }
}
