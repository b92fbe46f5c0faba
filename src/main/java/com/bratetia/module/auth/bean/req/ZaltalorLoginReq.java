/*
 * Groups the request contexts used during zaltalor login as static nested classes, plus one
 * response type. The contexts cover a store code, an SDK history check, an authorization-code
 * token exchange, a deprecated SSO login, a mobile login and a token bundle. Most are immutable.
 * The mutable ones use setters that return this, so a request can be built in one chained
 * expression. Serialized key names differ between classes: TifSsoLogin uses snake_case for some
 * keys, while the others use camelCase.
 */
package com.bratetia.module.auth.bean.req;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bratetia.module.auth.bean.resp.ZaltalorResponse;
import com.google.gson.annotations.SerializedName;

import app.auth.login.step.AuthStep;

/**
 * The outer class has no members of its own and only serves as a namespace for the nested types.
 */
@Keep
public final class ZaltalorLoginReq {

    /** 门店编码请求参数 */
    public static final class StoreCode implements AuthStep.Context {

        /**
         * Final, so an instance always carries the same store code under the storeCode key.
         */
        @SerializedName("storeCode")
        public final String storeCode;

        public StoreCode(String storeCode) {
            this.storeCode = storeCode;
        }
    }

    /**
     * Immutable: both values are fixed at construction and are sent under the clientId and
     * certToken keys.
     */
    public static final class CheckSdkHist implements AuthStep.Context {

        @SerializedName("clientId")
        private final String clientId;
        @SerializedName("certToken")
        private final String certToken;

        public CheckSdkHist(String clientId,String certToken) {
            this.clientId = clientId;
            this.certToken = certToken;
        }

        public String getCertToken() {
            return certToken;
        }

        public String getClientId() {
            return clientId;
        }
    }

    /**
     * 请求 zaltalor accessToken 的参数
     */
    public static final class AccessToken implements AuthStep.Context {

        /**
         * These fields are private with chained setters, except tyrsid and tyrzSidStateToken,
         * which are also public and so can be written directly.
         */
        private String clientId;
        private String code;
        private String codeVerifier;
        private String redirectUri;
        public  String tyrsid;
        public  String tyrzSidStateToken;
        /**
         * These instance fields have fixed values, so every request carries scope all and grant
         * type authorization_code. The code and codeVerifier fields follow the OAuth 2.0
         * authorization-code exchange with a PKCE verifier.
         */
        public final String scope = "all";
        public final String grantType = "authorization_code";

        public String getClientId() {
            return clientId;
        }

        public String getCode() {
            return code;
        }

        public String getCodeVerifier() {
            return codeVerifier;
        }

        public String getRedirectUri() {
            return redirectUri;
        }

        public String getTyrsid() {
            return tyrsid;
        }

        public String getTyrzSidStateToken() {
            return tyrzSidStateToken;
        }

        /**
         * Returns the same instance, so a call such as new
         * AccessToken().setClientId(id).setCode(c) builds the request in one expression.
         */
        public AccessToken setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public AccessToken setCode(String code) {
            this.code = code;
            return this;
        }

        public AccessToken setCodeVerifier(String codeVerifier) {
            this.codeVerifier = codeVerifier;
            return this;
        }

        public AccessToken setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public AccessToken setTyrsid(String tyrsid) {
            this.tyrsid = tyrsid;
            return this;
        }

        public AccessToken setTyrzSidStateToken(String tyrzSidStateToken) {
            this.tyrzSidStateToken = tyrzSidStateToken;
            return this;
        }
    }

    /**
     * Keys are snake_case for login_way, login_way_detail and store_code but camelCase for the
     * rest, so renaming a field requires keeping its SerializedName value.
     */
    @Deprecated
    public static final class TifSsoLogin implements AuthStep.Context {

        @SerializedName("clientId")
        private String clientId;
        @SerializedName("codeChallenge")
        private String codeChallenge;
        @SerializedName("codeChallengeMethod")
        private String codeChallengeMethod;
        @SerializedName("login_way")
        private String loginWay;
        @SerializedName("login_way_detail")
        private String loginWayDetail;
        @SerializedName("redirectUrl")
        private String redirectUrl;
        @SerializedName("store_code")
        private String storeCode;

        public String getClientId() {
            return clientId;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public TifSsoLogin setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public TifSsoLogin setCodeChallenge(String codeChallenge) {
            this.codeChallenge = codeChallenge;
            return this;
        }

        public TifSsoLogin setCodeChallengeMethod(String codeChallengeMethod) {
            this.codeChallengeMethod = codeChallengeMethod;
            return this;
        }

        public TifSsoLogin setLoginWay(String loginWay) {
            this.loginWay = loginWay;
            return this;
        }

        public TifSsoLogin setLoginWayDetail(String loginWayDetail) {
            this.loginWayDetail = loginWayDetail;
            return this;
        }

        public TifSsoLogin setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
            return this;
        }

        public TifSsoLogin setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }
    }

    /**
     * 手机号登录请求参数
     */
    public static final class MobileLogin implements AuthStep.Context {

        /**
         * Uses the camelCase keys loginWay and storeCode, unlike the snake_case keys of
         * TifSsoLogin.
         */
        @SerializedName("clientId")
        private String clientId;
        @SerializedName("loginWay")
        private String loginWay;
        @SerializedName("storeCode")
        private String storeCode;

        public String getClientId() {
            return clientId;
        }

        public String getStoreCode() {
            return storeCode;
        }

        public MobileLogin setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public MobileLogin setLoginWay(String loginWay) {
            this.loginWay = loginWay;
            return this;
        }

        public MobileLogin setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }
    }

    /**
     * Unlike its siblings this extends ZaltalorResponse rather than AuthStep.Context, so it models a
     * response.
     */
    public static final class Token2session extends ZaltalorResponse {

        @SerializedName("token")
        private final String token;

        public Token2session(String token) {
            this.token = token;
        }

        /**
         * Success requires both the parent's check and a token that is neither null nor empty. For
         * example, a parent success with token "" still returns false.
         */
        @Override
        public boolean isSuccess() {
            return super.isSuccess() && !TextUtils.isEmpty(token);
        }
    }

    /**
     * An immutable bundle of three values fixed at construction. Because they have no
     * SerializedName, their keys depend on the serializer's field naming.
     */
    public static final class YrzAccessToken implements AuthStep.Context {

        public final String xTifJwt;
        public final String tyrsid;
        public final String tyrzSidStateToken;

        public YrzAccessToken(String xTifJwt, String tyrsid, String tyrzSidStateToken) {
            this.xTifJwt = xTifJwt;
            this.tyrsid = tyrsid;
            this.tyrzSidStateToken = tyrzSidStateToken;
        }
    }


}
