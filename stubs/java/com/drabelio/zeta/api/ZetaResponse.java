/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK: the outcome of a run (result code,
 * message and status) and the secure data the server checks.
 */
package com.drabelio.zeta.api;

public class ZetaResponse {

    public static class Result {
        public int resultCode;
        public String resultMessage;
        public String resultStatus;
    }

    public final Result result = new Result();
    public String secureData;
}
