/*
 * Gson-mapped response types for the token, third-party account and ticket-sign steps. Each
 * extends ZaltalorDataResponse, so errcode, errmsg and the data payload are filled by
 * deserialization. Each also implements AuthStep.Context, so a step can hand it on as its result.
 * Callers read the nested value through getters that tolerate a missing payload instead of
 * touching the private inner fields.
 */
package com.bratetia.module.auth.bean.resp;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import app.auth.login.step.AuthStep;

/**
 * Response shapes for the auth steps. Each nested type gets errcode and errmsg from ZaltalorResponse
 * and its payload from data.
 */
public class ZaltalorAuthResp {

    public static final class TokenData extends ZaltalorDataResponse<TokenData.Token> implements AuthStep.Context {

        /**
         * Returns null when the reply carried no data object, for example on an error reply, so
         * callers must check before use.
         */
        public String getToken() {
            return (data != null) ? data.token : null;
        }

        @Override
        public String toString() {
            return "TokenData{" +
                    "data=" + data +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }

        public static final class Token {

            @SerializedName("token")
            private String token;

            /**
             * Private constructor: instances come only from Gson, which fills the private field
             * reflectively.
             */
            private Token() {
            }

            @Override
            public String toString() {
                return "Token{" +
                        "token='" + token + '\'' +
                        '}';
            }
        }
    }

    /**
     * Keeps data as a raw JsonObject, so whoever consumes this context reads its fields by key
     * rather than through typed getters.
     */
    public static final class ThirdPartyAccount extends ZaltalorDataResponse<JsonObject> implements AuthStep.Context {
        @Override
        public String toString() {
            return "TokenData{" +
                    "data=" + data +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }

    public static final class TicketSign extends ZaltalorDataResponse<TicketSign.Sign> implements AuthStep.Context {

        /**
         * Same rule as getToken: a reply without data yields null instead of throwing.
         */
        public String getSign() {
            return (data != null) ? data.sign : null;
        }

        @Override
        public String toString() {
            return "TicketSign{" +
                    "data=" + data +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }

        public static final class Sign {

            @SerializedName("sign")
            private String sign;

            private Sign() {
            }

            @Override
            public String toString() {
                return "Sign{" +
                        "sign='" + sign + '\'' +
                        '}';
            }
        }
    }
}
