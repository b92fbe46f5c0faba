/*
 * Base response carrying a typed data payload beside the inherited errcode and errmsg.
 */
package com.bratetia.module.auth.bean.resp;

import com.google.gson.annotations.SerializedName;

public class ZaltalorDataResponse<T> extends ZaltalorResponse {

    @SerializedName("data")
    public T data;

    public T getData() {
        return data;
    }
}
