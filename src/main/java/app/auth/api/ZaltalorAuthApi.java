/*
 * Declares Retrofit endpoints for the account, identity, token and OAuth flows. Each method maps
 * one HTTP path to a typed request bean or a loose map and parses the reply into a typed response
 * bean or raw Gson JSON. Nothing here sends a request: callers execute or enqueue the returned
 * Call, and any order between steps such as ticket lookup, token exchange and session creation is
 * up to them.
 */
package app.auth.api;

import com.bratetia.module.auth.bean.req.ZaltalorAuthReq;
import com.bratetia.module.auth.bean.req.ZaltalorCertCodeReq;
import com.bratetia.module.auth.bean.req.ZaltalorLoginReq;
import com.bratetia.module.auth.bean.resp.ZaltalorAuthResp;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;
import com.bratetia.module.auth.bean.resp.ZaltalorResponse;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ZaltalorAuthApi {

    @POST("pscp/sso/connect/page/auth/getauthaccountstatus")
    Call<ZaltalorLgoinResp.AuthAccountStatus> getAuthAccountStatus(@Body ZaltalorLoginReq.StoreCode req);

    /**
     * Takes a loose map body, so no field is checked before sending.
     */
    @POST("openapi/api/appsdk/page/identity/verifyidentityinfo")
    Call<ZaltalorAuthResp.TokenData> verifyIdentityInfo(@Body Map<String, Object> req);

    /**
     * 获取证书信息
     */
    @POST("/pscp/sso/connect/page/tifwjauth/getcertcode")
    Call<ZaltalorLgoinResp.CertCode> getCertCode(@Body ZaltalorCertCodeReq req);


    /**
     * Returns raw JSON rather than a bean, so callers read fields by name.
     */
    @POST("tif/app/sso/token2session")
    Call<JsonObject> tokenToSession(@Body Map<String, Object> req);


    @POST("openapi/api/appsdk/page/identity/getidentityinfobyticket")
    Call<ZaltalorAuthResp.TicketSign> getIdentityInfoByTicket(@Body Map<String, Object> req);


    @POST("pscp/sso/connect/page/thirdparty/getthirdpartyloginuserinfo")
    Call<ZaltalorLgoinResp.UserNameInfo> getThirdPartyLoginUserInfo(@Body ZaltalorLoginReq.StoreCode req);


    @POST("openapi/api/appsdk/page/identity/getthirdpartyaccount")
    Call<ZaltalorAuthResp.ThirdPartyAccount> getThirdPartyAccount(@Body ZaltalorAuthReq.TokenPost req);

    /**
     * 更新用户名称
     */
    @POST("pscp/sso/connect/page/thirdparty/usernameupdate")
    Call<ZaltalorResponse> updateUsername(@Body ZaltalorLoginReq.StoreCode req);

    /**
     * Sends no body; the JWT travels only in the x-tif-jwt header.
     */
    @POST("openapi/api/sso/page/account/getYrzAccessToken")
    Call<ZaltalorLgoinResp.TifJwtToken> getYrzAccessToken(@Header("x-tif-jwt") String xTifJwt);

    @POST("pscp/sso/connect/page/tifwjauth/checksdkhist")
    Call<ZaltalorLgoinResp.StoreCode> checkSdkHist(@Body ZaltalorLoginReq.CheckSdkHist req);


    @POST("pscp/sso/connect/page/oauth2/mobilelogin")
    Call<ZaltalorLgoinResp.MobileLoginInfo> mobileLogin(@Body ZaltalorLoginReq.MobileLogin req);

    /**
     * Every parameter goes in the query string and the token in the Authorization header; Retrofit
     * leaves out a query parameter whose value is null.
     */
    @GET("pscp/sso/connect/page/oauth2/access_token")
    Call<ZaltalorLgoinResp.AccessToken> getAccessToken(@Query("client_id") String clientId,
                                                    @Query("redirect_uri") String redirectUri,
                                                    @Query("scope") String scope,
                                                    @Query("grant_type") String grantType,
                                                    @Query("code_verifier") String codeVerifier,
                                                    @Query("code") String code,
                                                    @Header("Authorization") String token
    );
}
