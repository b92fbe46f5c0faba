/*
 * Answers the page's getUserInfo call by asking the server for the logged-in user and syncing the
 * local session with the reply. run only enqueues the request. UserInfoCallback then updates
 * AuthManager from data.uid and answers the page with either the converted body or the HTTP error.
 */
package app.auth.bridge

import app.auth.AuthManager
import app.auth.api.LoginApi
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.module.network.DGRetrofitClient
import com.google.gson.JsonObject
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import data.convert.CompositeConverterFactory
import data.convert.Converter
import json.JsonObject2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 功能描述：获取用户信息functin
 */
object GetUserInfoFunction : BaseJsFunction<JsonObject2>() {

    /**
     * Created on first use from the bridge Retrofit client and shared by every call, since the
     * object is a singleton.
     */
    private val authService by lazy {
        DGRetrofitClient.bridgeRetrofit.create(LoginApi::class.java)
    }

    @ExecuteThread(thread = 2)
    override fun run(
        source: IBridgeSource,
        param: JsonObject2,
        callback: IJSFunctionCallback
    ) {
        authService.getLoginUser()
            .enqueue(UserInfoCallback(callback))
    }

    override fun funcName(): String = "getUserInfo"

    private class UserInfoCallback(private val callback: IJSFunctionCallback) :
        Callback<JsonObject> {

        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            val body = response.body()
            val data = if (body?.get("data")?.isJsonObject == true) {
                body["data"]?.asJsonObject
            } else null
            val uid = data?.get("uid")?.asString
            if (!uid.isNullOrEmpty()) {
                // The login event fires only when no uid was held before, so refreshing an already
                // known user posts nothing.
                if (AuthManager.getInstance().isUidEmpty()) {
                    LiveEventBus.get<String>("bridge_auth_login").post(uid)
                }
                AuthManager.getInstance().uid = uid
            } else if (response.isSuccessful) {
                AuthManager.getInstance().state = null
                AuthManager.getInstance().logout()
            }
            // The page still gets the body even when it carried no uid.
            if (body != null) {
                // 响应体经转换器转为字符串后返回，无转换器时返回 null
                val converter: Converter<Any, String>? = CompositeConverterFactory.getDefault().createRequestConverter()
                callback.onSuccess(JsonObject2().put("data", converter?.convert(body)))
            } else callback.onFail(response.code(), response.message())
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, t.message, t)
        }

    }

}
