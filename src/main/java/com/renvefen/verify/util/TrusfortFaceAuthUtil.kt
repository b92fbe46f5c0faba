/*
 * Starts an authentication run in the WaUtils SDK. launchAuth copies its arguments into an
 * AuthRequestContent, replacing null strings with defaults. startFaceAuth parses a JSON string and
 * passes each field on to launchAuth.
 */
package com.renvefen.verify.util

import android.content.Context

import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent
import cn.obdavio.sdk.wiiauth.util.WaUtils

import org.json.JSONException
import org.json.JSONObject

class TrusfortFaceAuthUtil {

    companion object {
        @JvmStatic
        fun launchAuth(
            context: Context,
            certToken: String,
            certTokenSignature: String,
            mode: Int,
            fullName: String?,
            idNum: String?,
            operationType: String? = "OPERATION_INPUT_LIVENESS",
            idStartDate: String? = "",
            idEndDate: String? = ""
        ) {
            // Null names, ID numbers and dates become "". A null operationType becomes
            // "OPERATION_INPUT_LIVENESS".
            val request = AuthRequestContent()
            request.certToken = certToken
            request.fullName = fullName ?: ""
            request.certTokenSignature = certTokenSignature
            request.idEndDate = idEndDate ?: ""
            request.idStartDate = idStartDate ?: ""
            request.mode = mode
            request.operationType = operationType ?: "OPERATION_INPUT_LIVENESS"
            request.idNum = idNum ?: ""
            WaUtils.launchAuth(context, request)
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun startFaceAuth(context: Context, data: String) {
            // Throws JSONException unless data is a JSON object. optString returns "" for missing
            // keys, never null, so a missing operationType reaches launchAuth as "" rather than
            // the liveness default. A missing mode becomes 0.
            val dataObj = JSONObject(data);
            val certToken = dataObj.optString("certToken");
            val certTokenSignature = dataObj.optString("certTokenSignature");
            launchAuth(
                context,
                certToken,
                certTokenSignature,
                dataObj.optInt("mode"),
                dataObj.optString("fullName"),
                dataObj.optString("idNum"),
                dataObj.optString("operationType"),
                dataObj.optString("idStartDate"),
                dataObj.optString("idEndDate"),
            )
        }
    }
}
