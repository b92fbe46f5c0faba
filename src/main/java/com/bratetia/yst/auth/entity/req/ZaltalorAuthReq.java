/*
 * Holds two small AuthStep.Context payloads for auth steps: one carries a single token serialized
 * under "token", the other wraps a map of ticket values.
 */
package com.bratetia.yst.auth.entity.req;

import com.google.gson.annotations.SerializedName;

import app.auth.login.step.AuthStep;

import java.util.Map;

public class ZaltalorAuthReq {

    public static final class TokenPost implements AuthStep.Context {

        @SerializedName("token")
        public final String token;

        public TokenPost(String token) {
            this.token = token;
        }
    }

    public static final class TicketData implements AuthStep.Context {

        /**
         * The map is kept by reference, so later changes by the caller show through getTicketData.
         */
        private final Map<String, Object> ticketData;

        public TicketData(Map<String, Object> ticketData) {
            this.ticketData = ticketData;
        }

        public Map<String, Object> getTicketData() {
            return ticketData;
        }
    }
}
