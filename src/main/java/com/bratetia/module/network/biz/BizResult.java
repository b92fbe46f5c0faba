/*
 * Server response envelope holding an error code, a message and a data payload. isSuccessful only
 * compares the code with DGNetworkCode.SUCCESS.
 */
package com.bratetia.module.network.biz;

import com.bratetia.module.network.DGNetworkCode;

/**
 * The business envelope of the app's server: errcode (0 = success), errmsg and data.
 */
public class BizResult<T> {

    private int errcode;
    private String errmsg;
    private T data;

    /**
     * Gson uses this no-argument constructor and then fills the fields by their names: errcode,
     * errmsg and data.
     */
    public BizResult() {
    }

    public BizResult(int errcode, String errmsg, T data) {
        this.errcode = errcode;
        this.errmsg = errmsg;
        this.data = data;
    }

    public boolean isSuccessful() {
        return errcode == DGNetworkCode.SUCCESS;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
