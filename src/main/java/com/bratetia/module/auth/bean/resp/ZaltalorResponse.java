/*
 * Common errcode and errmsg fields of every reply. Success means errcode equals 0, which is also
 * the value left when the key is absent.
 */
package com.bratetia.module.auth.bean.resp;

import com.google.gson.annotations.SerializedName;

public class ZaltalorResponse {

    public static final int CODE_60001 = 60001;
    public static final int CODE_60002 = 60002;

    public static final int EMPTY = -1;
    public static final int PARAMS_ERR = -2;

    @SerializedName("errcode")
    public int errCode;

    @SerializedName("errmsg")
    public String errMsg;

    private static final int OK = 0;

    public boolean isSuccess() {
        return errCode == OK;
    }
}
