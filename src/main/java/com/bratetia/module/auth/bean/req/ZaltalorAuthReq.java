/*
 * Groups two immutable step contexts for the authorization flow: one wraps a ticket map and one
 * carries a token.
 */
package com.bratetia.module.auth.bean.req;

import com.google.gson.annotations.SerializedName;

import app.auth.login.step.AuthStep;

import java.util.Map;

/**
 * dabby授权流程请求
 */
public class ZaltalorAuthReq {

  /** dabby临时ticket请求参数 */
  public static final class TicketData implements AuthStep.Context {

    /**
     * The map is stored as given, without copying, so later changes to the caller's map show
     * through.
     */
    private final Map<String, Object> ticketData;

    public TicketData(Map<String, Object> ticketData) {
      this.ticketData = ticketData;
    }

    public Map<String, Object> getTicketData() {
      return ticketData;
    }
  }


  /**
   * 上传用户token
   */
  public static final class TokenPost implements AuthStep.Context {

    @SerializedName("token") public final String token;

    public TokenPost(String token) {
      this.token = token;
    }
  }

}
