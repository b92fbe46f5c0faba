package chat.api.retrofit

import androidx.lifecycle.LiveData
import com.bratetia.module.chat.bean.DGIMSystemMessageList
import com.bratetia.module.chat.bean.DGIMUserInfo
import com.bratetia.module.network.biz.BizResult
import com.bratetia.module.network.retrofit.global.BodyResource
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * IM 模块的网络请求接口。
 */
interface ImApiService {
    /**
     * APP-登录认证
     */
    @GET("_tif_sso_loginuser_get/")
    fun loginUserLiveData(): LiveData<BodyResource<JsonObject>>

    /**
     * APP-登录认证
     */
    @GET("_tif_sso_loginuser_get/")
    fun loginUser(): Call<BizResult<JsonObject>>

    /**
     * APP-请求账号信息
     */
    @POST("ebus/yqt_back/scg/yst-im/account/v2/info")
    fun accountInfo(@Body param: Map<String, String>): Call<BizResult<DGIMUserInfo>>

    /**
     * APP-账号登录接口
     */
    @GET("ebus/yqt_back/scg/yst-im/account/yst/login")
    fun accountLogin(): Call<BizResult<DGIMUserInfo>>

    /**
     * APP-请求逆地理编码信息
     *
     * @param location 位置坐标
     */
    @GET("yqt_back/api/r/transerv/open/ws/geocoder/v1/")
    fun geocoder(@Query("location") location: String): Call<BizResult<JsonObject>>

    /**
     * 系统消息列表
     */
    @GET("ebus/yqt_back/scg/yst-mpush/app/letter/owner")
    fun systemMessages(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("pushWay") pushWay: String, @Query("deviceId") deviceId: String): Call<BizResult<DGIMSystemMessageList>>

    /**
     * 获取系统消息列表
     */
    @GET
    fun systemMessagesByUrl(@Url url: String): Call<BizResult<DGIMSystemMessageList>>

    /**
     * 群待办数量
     */
    @POST("ebus/yqt_back/scg/yst-im/im-group-todo/yst/count")
    fun groupTodoCount(@Body param: Map<String, String>): Call<BizResult<Int>>
}
