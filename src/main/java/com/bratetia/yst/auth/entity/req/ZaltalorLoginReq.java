/*
 * Request bodies passed between login steps. Most implement AuthStep.Context and are plain
 * holders: either immutable, with fields set in the constructor, or mutable, with setters that
 * return this for chaining. Gson @SerializedName annotations pin the wire keys on most fields,
 * mixing camelCase and snake_case. One nested type is response-shaped, and its success check also
 * depends on its token.
 */
package com.bratetia.yst.auth.entity.req;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bratetia.yst.auth.entity.resp.ZaltalorResponse;
import com.google.gson.annotations.SerializedName;

import app.auth.login.step.AuthStep;

/**
 * 登录相关请求实体
 */
@Keep
public final class ZaltalorLoginReq {

    /**
     * Immutable wrapper whose only field goes out under the key storeCode.
     */
    public static final class StoreCode implements AuthStep.Context {

        @SerializedName("storeCode")
        public final String storeCode;

        public StoreCode(String storeCode) {
            this.storeCode = storeCode;
        }
    }

    /**
     * This sits among the requests but extends ZaltalorResponse, so it also carries errCode and
     * errMsg.
     */
    public static final class Token2session extends ZaltalorResponse {
        @SerializedName("token")
        private final String token;
        public Token2session(String token) {
            this.token = token;
        }

        /**
         * Success needs both errcode 0 from the parent and a token that is neither null nor empty.
         * For example, errcode 0 with token "" gives false, and errcode 5 with any token also
         * gives false.
         */
        @Override
        public boolean isSuccess() {
            return super.isSuccess() && !TextUtils.isEmpty(token);
        }
    }

    public static final class YrzAccessToken implements AuthStep.Context {
        public final String xTifJwt;
        public YrzAccessToken(String xTifJwt) {
            this.xTifJwt = xTifJwt;
        }
    }

    /**
     * Mutable holder for an authorization-code exchange. scope and grantType are fixed, while the
     * four setters return this, so new AccessToken().setClientId(id).setCode(c) builds one in a
     * single expression.
     */
    public static final class AccessToken implements AuthStep.Context {
        /**
         * These are final with constant initializers, so every instance carries "all" and
         * "authorization_code" and no setter can change them.
         */
        public final String scope = "all";
        public final String grantType = "authorization_code";
        private String clientId;
        private String code;
        private String codeVerifier;
        private String redirectUri;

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
    }

    public static final class TifSsoLogin implements AuthStep.Context {

        @SerializedName("clientId")
        private String clientId;
        @SerializedName("redirectUrl")
        private String redirectUrl;
        @SerializedName("codeChallenge")
        private String codeChallenge;
        @SerializedName("codeChallengeMethod")
        private String codeChallengeMethod;
        @SerializedName("login_way")
        private String loginWay;
        @SerializedName("login_way_detail")
        private String loginWayDetail;
        @SerializedName("store_code")
        private String storeCode;

        /**
         * Only clientId and redirectUrl can be read back; the other five fields are write-only
         * from Java.
         */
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
     * Immutable pair fixed at construction. The values go out as clientId and certToken, and
     * neither is checked for null.
     */
    public static final class CheckSdkHist implements AuthStep.Context {

        @SerializedName("clientId")
        private final String clientId;
        @SerializedName("certToken")
        private final String certToken;

        public CheckSdkHist(String clientId, String certToken) {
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
}
