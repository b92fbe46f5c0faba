package com.bratetia.yst.auth.entity.req;

import com.google.gson.annotations.SerializedName;

import g.d.c.d.h_2;

import java.util.Map;

public class ZaltalorAuthReq {

    public static final class TokenPost implements h_2.b {

        @SerializedName("token")
        public final String token;

        public TokenPost(String token) {
            this.token = token;
        }
    }

    /**
     * The map is kept by reference, not copied, so changes the caller makes after construction
     * show through getTicketData.
     */
    public static final class TicketData implements h_2.b {

        private final Map<String, Object> ticketData;

        public TicketData(Map<String, Object> ticketData) {
            this.ticketData = ticketData;
        }

        public Map<String, Object> getTicketData() {
            return ticketData;
        }
    }
}
