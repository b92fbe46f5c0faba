/*
 * Persists SDK strings in one private SharedPreferences file, yzt_sp_file, under fixed keys: login
 * info, face info, access and refresh tokens, config, cookie, plus caller-chosen keys through
 * putString and getString. Every write uses apply, which updates the in-memory value at once and
 * writes to disk in the background. Getters differ on a missing key: login info, tokens, face info
 * and getString return "", while getConfigStr and getCookie return null, letting callers tell
 * "never saved" apart from an empty string.
 */
package com.renvefen.verify.util

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.text.TextUtils

import org.json.JSONObject

class TrusfortSPUtil {
    companion object {
        private const val spFileName = "yzt_sp_file"
        private const val yztLoginInfo = "yli"
        private const val faceInfo_key = "face_info_key"
        private const val accessToken_key = "yctk"
        private const val refreshToken_key = "yrtk"
        private const val cookie_key = "cookie_key"

        /**
         * A non-empty infoStr must be a JSON object, or the JSONObject constructor throws and
         * nothing is saved. For example, {"a":1} is stored as {"a":1,"currentTime":<millis>}, and
         * put replaces any currentTime already present. An empty string is stored unchanged, with
         * no timestamp.
         */
        fun saveLoginInfo(context: Context, infoStr: String) {
            val preferences = context.getSharedPreferences(spFileName, MODE_PRIVATE)
            var realString = infoStr;
            if (!TextUtils.isEmpty(realString)) {
                val loginInfo = JSONObject(realString);
                loginInfo.put("currentTime", System.currentTimeMillis())
                realString = loginInfo.toString()
            }
            preferences.edit().putString(yztLoginInfo, realString).apply()
        }

        @JvmStatic
        fun getLoginInfo(context: Context): String {
            val preferences = context.getSharedPreferences(spFileName, MODE_PRIVATE)
            // Stored values always come from non-null String parameters and the default is "", so
            // the non-null assertion holds.
            return preferences.getString(yztLoginInfo, "")!!
        }

        /**
         * Face info goes through the generic putString. The generic keys share the file with the
         * fixed ones, so putString with "yctk" would overwrite the access token.
         */
        fun saveFaceInfo(context: Context, faceInfo: String) {
            putString(context, faceInfo_key, faceInfo)
        }

        fun getFaceInfo(context: Context): String {
            return getString(context, faceInfo_key)
        }

        @JvmStatic
        fun saveAccessToken(context: Context, token: String) {
            val preferences = context.getSharedPreferences(spFileName, MODE_PRIVATE)
            preferences.edit().putString(accessToken_key, token).apply()
        }

        @JvmStatic
        fun getAccessToken(context: Context): String {
            val preferences = context.getSharedPreferences(spFileName, MODE_PRIVATE)
            return preferences.getString(accessToken_key, "")!!
        }

        @JvmStatic
        fun saveRefreshToken(context: Context, token: String) {
            val preferences = context.getSharedPreferences(spFileName, MODE_PRIVATE)
            preferences.edit().putString(refreshToken_key, token).apply()
        }

        @JvmStatic
        fun getRefreshToken(context: Context): String {
            val preferences = context.getSharedPreferences(spFileName, MODE_PRIVATE)
            return preferences.getString(refreshToken_key, "")!!
        }

        fun saveConfig(context: Context, configStr: String) {
            val preferences = context.getSharedPreferences(spFileName, MODE_PRIVATE)
            // The key is the literal "configStr", not one of the constants above.
            preferences.edit().putString("configStr", configStr).apply()
        }

        fun getConfigStr(context: Context): String? {
            val preferences = context.getSharedPreferences(spFileName, MODE_PRIVATE)
            return preferences.getString("configStr", null)
        }

        // 保存cookie
        fun saveCookie(context: Context, cookie: String) {
            val preferences = context.getSharedPreferences(spFileName, MODE_PRIVATE)
            preferences.edit().putString(cookie_key, cookie).apply()
        }

        fun getCookie(context: Context): String? {
            val preferences = context.getSharedPreferences(spFileName, MODE_PRIVATE)
            return preferences.getString(cookie_key, null)
        }

        fun putString(context: Context, key: String, value: String) {
            val preferences = context.getSharedPreferences(spFileName, MODE_PRIVATE)
            preferences.edit().putString(key, value).apply()
        }

        fun getString(context: Context, key: String): String {
            val preferences = context.getSharedPreferences(spFileName, MODE_PRIVATE)
            // The elvis fallback returns "" for both a missing key and a null result.
            return preferences.getString(key, "") ?: ""
        }
    }
}
