/*
 * Declares the Retrofit endpoints for in-app letters: a GET that returns the latest InnerMsgInfo
 * inside a BizResult, and a POST that sends an InnerMsgAction as the request body to consume a
 * message.
 */
package app.message.api

import com.bratetia.module.network.biz.BizResult
import com.bratetia.module.network.retrofit.global.BodyResource
import com.bratetia.module.uikit.bean.InnerMsgAction
import com.bratetia.module.uikit.bean.InnerMsgInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface MessageApi {

    /**
     * 拉取最新消息
     */
    @GET("yqt_back/scg/yst-mpush/app/letter/latest")
    fun fetchLatestMessage(): Call<BizResult<InnerMsgInfo>>

    /**
     * 消费消息
     */
    @POST("yqt_back/scg/yst-mpush/app/letter/consume")
    fun consumeMessage(@Body bean: InnerMsgAction): Call<BodyResource<Any>>
}
