/*
 * Gson-mapped shapes for the login flow's replies: access token, OAuth code with session ids,
 * token-to-session state, a JWT token holder, account-completeness status, name check, store code
 * and certificate code. Types with a nested payload extend ZaltalorDataResponse and read it
 * through getters that tolerate missing data. Flat types extend ZaltalorResponse and map top-level
 * fields directly. Several also implement AuthStep.Context, so an auth step can pass them on as
 * its result. Fields without SerializedName are still filled from JSON keys that match their field
 * names.
 */
package com.bratetia.module.auth.bean.resp;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import app.auth.login.step.AuthStep;

/**
 * zaltalor 返回数据的实体响应
 * zaltalor response entity
 *
 */
@Keep
public final class ZaltalorLgoinResp {

    /**
     * Flat reply whose access_token sits at the top level, with no data wrapper.
     */
    public static final class AccessToken extends ZaltalorResponse {

        /**
         * Overrides the errcode check and reports success for every reply, so success here says
         * nothing about errcode; callers that need to detect failure must inspect the token or
         * errCode themselves.
         */
        @Override
        public boolean isSuccess() {
            return true;
        }

        @SerializedName("access_token")
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String toString() {
            return "AccessToken{" +
                    "accessToken='" + accessToken + '\'' +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }

    @Deprecated
    public static final class SsoLoginInfo extends ZaltalorDataResponse<SsoLoginInfo.OauthData> {
        /**
         * Walks data and then data.oauth2, returning null if either level is absent; for example
         * {"data":{}} yields null without throwing.
         */
        public String getOauthCode() {
            return (data != null && data.oauth2 != null) ? data.oauth2.code : null;
        }

        @Override
        public String toString() {
            return "SsoLoginInfo{" +
                    "data=" + data +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }

        @Deprecated
        public static final class OauthData {

            @SerializedName("oauth2")
            private OauthCode oauth2;

            private OauthData() {
            }

            @Override
            public String toString() {
                return "OauthData{" +
                        "oauth2=" + oauth2 +
                        '}';
            }
        }

        @Deprecated
        public static final class OauthCode {

            @SerializedName("code")
            private String code;

            private OauthCode() {
            }

            @Override
            public String toString() {
                return "OauthCode{" +
                        "code='" + code + '\'' +
                        '}';
            }
        }
    }

    public static final class MobileLoginInfo extends ZaltalorDataResponse<MobileLoginInfo.OauthData> {
        /**
         * Same two-level null walk as SsoLoginInfo.getOauthCode.
         */
        public String getOauthCode() {
            return (data != null && data.oauth2 != null) ? data.oauth2.code : null;
        }

        /**
         * sid and sidStateToken sit beside oauth2 inside data, so they are read independently and
         * can be present even when the OAuth code is not.
         */
        public String getSid() {
            return data == null ? null : data.sid;
        }

        public String getSidStateToken() {
            return data == null ? null : data.sidStateToken;
        }

        @Override
        public String toString() {
            return "SsoLoginInfo{" +
                    "data=" + data +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }

        public static final class OauthData {

            @SerializedName("oauth2")
            private OauthCode oauth2;

            @SerializedName("sid")
            private String sid;

            @SerializedName("sidStateToken")
            private String sidStateToken;

            private OauthData() {
            }

            @Override
            public String toString() {
                return "OauthData{" +
                        "oauth2=" + oauth2 +
                        ", sid='" + sid + '\'' +
                        ", sidStateToken='" + sidStateToken + '\'' +
                        '}';
            }
        }

        public static final class OauthCode {

            @SerializedName("code")
            private String code;

            private OauthCode() {
            }

            @Override
            public String toString() {
                return "OauthCode{" +
                        "code='" + code + '\'' +
                        '}';
            }
        }
    }

    /**
     * Flat reply: state and uid are top-level fields next to errcode and errmsg.
     */
    public static final class TokenToSession extends ZaltalorResponse {

        @SerializedName("state")
        private String state;

        @SerializedName("uid")
        private String uid;


        public String getState() {
            return state;
        }

        public String getUid() {
            return uid;
        }

        @Override
        public String toString() {
            return "TokenToSession{" +
                    "state='" + state + '\'' +
                    ", uid='" + uid + '\'' +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }

    public static final class TifJwtToken extends ZaltalorDataResponse<TifJwtToken.TifJwtTokenData>
            implements AuthStep.Context {

        /**
         * These two fields have no SerializedName, so Gson fills them only from keys with these
         * exact names. The setters let a caller attach them after parsing so they travel with this
         * context.
         */
        private String tyrzSid;
        private String tyrzSidStateToken;

        public String getTyrzSid() {
            return tyrzSid;
        }

        public String getTyrzSidStateToken() {
            return tyrzSidStateToken;
        }

        /**
         * Reads yrz_access_token from inside data and returns null when data is missing.
         */
        public String getYrzAccessToken() {
            return (data != null) ? data.yrzAccessToken : null;
        }

        public void setTyrzSid(String tyrzSid) {
            this.tyrzSid = tyrzSid;
        }

        public void setTyrzSidStateToken(String tyrzSidStateToken) {
            this.tyrzSidStateToken = tyrzSidStateToken;
        }

        @Override
        public String toString() {
            return "TifJwtToken{" +
                    "data=" + data +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }

        public static final class TifJwtTokenData {
            @SerializedName("yrz_access_token")
            private String yrzAccessToken;

            private TifJwtTokenData() {
            }

            @Override
            public String toString() {
                return "TifJwtTokenData{" +
                        "yrzAccessToken='" + yrzAccessToken + '\'' +
                        '}';
            }
        }
    }

    public static final class AuthAccountStatus extends ZaltalorResponse {
        /**
         * Key looked up inside each sub-object of data to decide whether the user must complete
         * that part.
         */
        public static final String NEED_FILLED = "isNeedFilled";

        private JsonObject data;

        private String storeCode;

        public JsonObject getData() {
            return data;
        }

        public void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }

        /**
         * True when userIdCardDateObj or userPhoneObj in data has an isNeedFilled primitive that
         * reads as true. Missing data, a missing sub-object, a non-object value or a non-primitive
         * flag all count as false. For example {"userPhoneObj":{"isNeedFilled":true}} gives true,
         * while {"userPhoneObj":"x"} gives false. A string flag is parsed, so "true" counts and
         * "yes" does not.
         */
        public boolean isNeedFilled() {
            boolean ret = false;
            if (data != null) {
                boolean userIdNeedFilled = false;
                JsonElement idElement = data.get("userIdCardDateObj");
                // Checking isJsonObject first avoids the IllegalStateException Gson's
                // getAsJsonObject throws for a non-object element.
                if (idElement != null && idElement.isJsonObject()) {
                    JsonElement jsonElement = idElement.getAsJsonObject().get(NEED_FILLED);
                    userIdNeedFilled = jsonElement != null &&
                            jsonElement.isJsonPrimitive() &&
                            jsonElement.getAsBoolean();
                }

                boolean userPhoneNeedFilled = false;
                JsonElement phoneElement = data.get("userPhoneObj");
                if (phoneElement != null && phoneElement.isJsonObject()) {
                    JsonElement jsonElement = phoneElement.getAsJsonObject().get(NEED_FILLED);
                    userPhoneNeedFilled = jsonElement != null &&
                            jsonElement.isJsonPrimitive() &&
                            jsonElement.getAsBoolean();
                }
                // Either flag is enough; both start false, so an absent sub-object cannot force
                // completion.
                ret = userIdNeedFilled || userPhoneNeedFilled;
            }
            return ret;
        }

        @Override
        public String toString() {
            return "AuthAccountStatus{" +
                    "data=" + data +
                    '}';
        }
    }

    public static final class UserNameInfo extends ZaltalorResponse {

        private String storeCode;

        private UserNameObj userNameObj;

        public JsonElement getData() {
            return data;
        }

        /**
         * Held as a raw JsonElement, so it may be an object, array, primitive or JSON null.
         */
        private JsonElement data;

        public String getStoreCode() {
            return storeCode;
        }

        public UserNameObj getUserNameObj() {
            return userNameObj;
        }

        public void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }

        /**
         * Only the exact string NO-SAME in userNameObj.nameSame counts. TextUtils.equals tolerates
         * a null nameSame, and a missing userNameObj also gives false.
         */
        public boolean isNoSameName() {
            return userNameObj != null && TextUtils.equals("NO-SAME", userNameObj.nameSame);
        }

        @Override
        public String toString() {
            return "UserPhoneInfo{" +
                    "storeCode='" + storeCode + '\'' +
                    ", userNameObj=" + userNameObj +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }

        public static class UserNameObj {
            private String nameSame;
            private String retName;
            private String userName;

            public String getNameSame() {
                return nameSame;
            }

            public String getRetName() {
                return retName;
            }

            public String getUserName() {
                return userName;
            }

            @Override
            public String toString() {
                return "UserNameObj{" +
                        "nameSame='" + nameSame + '\'' +
                        ", retName='" + retName + '\'' +
                        ", userName='" + userName + '\'' +
                        '}';
            }
        }
    }

    public static class StoreCode extends ZaltalorResponse {

        private String storeCode;

        public String getStoreCode() {
            return storeCode;
        }

        @Override
        public String toString() {
            return "StoreCode{" +
                    "storeCode='" + storeCode + '\'' +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }

    }

    /**
     * certCode and checkSign map from top-level keys of the same names, since no SerializedName is
     * given.
     */
    public static final class CertCode extends ZaltalorResponse implements AuthStep.Context {

        private String certCode;

        private String checkSign;

        public String getCertCode() {
            return certCode;
        }

        public String getCheckSign() {
            return checkSign;
        }

        @Override
        public String toString() {
            return "CertCode{" +
                    "certCode='" + certCode + '\'' +
                    ", checkSign='" + checkSign + '\'' +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }
}
