/*
 * Base reply shape: errCode and errMsg are read from JSON, and isSuccess here is true only for
 * errcode 0.
 */
package com.bratetia.yst.auth.entity.resp;

import com.google.gson.annotations.SerializedName;

public class ZaltalorResponse {

    private static final int OK = 0;
    public static final int EMPTY = -1;
    public static final int PARAMS_ERR = -2;
    public static final int CODE_122002 = 122002;
    public static final int CODE_20004 = 20004;

    @SerializedName("errcode")
    public int errCode;

    @SerializedName("errmsg")
    public String errMsg;

    /**
     * A reply without errcode leaves the int at 0, so it counts as success.
     */
    public boolean isSuccess() {
        return errCode == OK;
    }
}
