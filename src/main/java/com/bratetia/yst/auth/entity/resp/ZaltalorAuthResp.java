/*
 * Response types for auth steps, each built on ZaltalorDataResponse, so each carries errcode,
 * errmsg and a typed data payload. Two of them nest a one-field data class and offer a null-safe
 * getter that returns null when data is missing. The third keeps data as a raw JsonObject. Each
 * toString prints data and the error fields.
 */
package com.bratetia.yst.auth.entity.resp;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import app.auth.login.step.AuthStep;

public class ZaltalorAuthResp {

    public static final class TicketSign extends ZaltalorDataResponse<TicketSign.Sign> implements AuthStep.Context {

        /**
         * Returns null both when data is absent and when data lacks sign, so a null does not tell
         * which case occurred.
         */
        @Nullable
        public String getSign() {
            return data != null ? data.sign : null;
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

            /**
             * Private, so only code inside ZaltalorAuthResp or a reflective deserializer can create
             * instances.
             */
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
    /**
     * data stays an untyped JsonObject, so callers must read its members by key themselves.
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

    public static final class TokenData extends ZaltalorDataResponse<TokenData.Token> implements AuthStep.Context {

        /**
         * Like getSign, this yields null for missing data or a missing token field.
         */
        @Nullable
        public String getToken() {
            return data != null ? data.token : null;
        }

        @Override
        public String toString() {
            return "TokenData{" +
                    "data=" + data +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }

        /**
         * Maps only the "token" key inside data; Gson ignores other keys there.
         */
        public static final class Token {
            @SerializedName("token")
            private String token;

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

}
