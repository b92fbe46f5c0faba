/*
 * Response types for login steps. Apart from the phone-status holder, each type extends
 * ZaltalorResponse and so carries errcode and errmsg. Some read values from the top level of the
 * reply. Others reach them through a typed data payload, using null-safe getters that return null
 * when any level is missing. Most inherit the errcode-is-zero success check, while one overrides
 * it to always succeed. The toString methods print each type's own fields, plus the error fields
 * where present.
 */
package com.bratetia.yst.auth.entity.resp;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import app.auth.login.step.AuthStep;

/**
 * @description 登录响应实体
 */
@Keep
public final class ZaltalorLgoinResp {

    public static final class CertCode extends ZaltalorResponse implements AuthStep.Context {

        private String certCode;
        private String checkSign;
        public CertCode() {
        }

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

    public static final class TifJwtToken extends ZaltalorDataResponse<TifJwtToken.TifJwtTokenData> implements AuthStep.Context {

        /**
         * Reads yrz_access_token inside data and returns null when data is absent or lacks that
         * key.
         */
        @Nullable
        public String getYrzAccessToken() {
            return data != null ? data.yrzAccessToken : null;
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

    /**
     * state and uid sit at the top level of the reply, beside errcode, not inside a data object.
     */
    public static final class TokenToSession extends ZaltalorResponse {
        public TokenToSession() {
        }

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

    public static final class AccessToken extends ZaltalorResponse {
        public AccessToken() {
        }

        /**
         * access_token is read from the top level of the reply, not from a data object.
         */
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

        /**
         * Always true whatever errcode holds, so a caller that needs a usable result must check
         * getAccessToken. For example, errcode 5 with no access_token still reports success.
         */
        @Override
        public boolean isSuccess() {
            return true;
        }
    }

    public static final class SsoLoginInfo extends ZaltalorDataResponse<SsoLoginInfo.OauthData> {
        public SsoLoginInfo() {
        }

        /**
         * Walks data.oauth2.code with a null check at each of the first two levels, so {"data":{}}
         * gives null rather than throwing.
         */
        @Nullable
        public String getOauthCode() {
            return data != null && data.oauth2 != null ? data.oauth2.code : null;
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

            /**
             * Private constructors on these nested types leave creation to reflective
             * deserializers and code inside ZaltalorLgoinResp.
             */
            private OauthData() {
            }

            @Override
            public String toString() {
                return "OauthData{" +
                        "oauth2=" + oauth2 +
                        '}';
            }
        }

        /**
         * Innermost level of the oauth2 reply, holding only the code string.
         */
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



    public static final class UserPhoneInfo extends ZaltalorResponse {

        private String storeCode;
        private UserPhoneObj userPhoneObj;

        public UserPhoneInfo() {
        }

        public String getStoreCode() {
            return storeCode;
        }

        /**
         * Null when the reply has no userPhoneObj object.
         */
        @Nullable
        public UserPhoneObj getUserPhoneObj() {
            return userPhoneObj;
        }

        public void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }

        @Override
        public String toString() {
            return "UserPhoneInfo{" +
                    "storeCode='" + storeCode + '\'' +
                    ", userPhoneObj=" + userPhoneObj +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }

    /**
     * Plain holder outside the ZaltalorResponse hierarchy, so it has no error fields and no
     * success check.
     */
    public static class UserPhoneObj {
        private String phoneIsExit;
        /**
         * Constant for callers to compare with getPhoneIsExit; this class never makes the
         * comparison itself.
         */
        public static final String PHONE_EXIT = "exit";

        public UserPhoneObj() {
        }

        public String getPhoneIsExit() {
            return phoneIsExit;
        }

        @NonNull
        @Override
        public String toString() {
            return "UserPhoneObj{" +
                    "phoneIsExit='" + phoneIsExit + '\'' +
                    '}';
        }
    }

    public static class StoreCode extends ZaltalorResponse {
        private String storeCode;

        public StoreCode() {
        }

        public String getStoreCode() {
            return storeCode;
        }

        @NonNull
        @Override
        public String toString() {
            return "StoreCode{" +
                    "storeCode='" + storeCode + '\'' +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }

}
