/*
 * Retrofit GET call whose full URL comes from the caller and returns AnonymousJoinInfo.
 */
package app.join.api

import com.bratetia.module.belrinor.bean.AnonymousJoinInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface JoinInfoApi {

    @GET
    fun getJoinInfo(@Url string: String): Call<AnonymousJoinInfo>
}
