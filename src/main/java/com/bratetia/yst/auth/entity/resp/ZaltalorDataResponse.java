/*
 * Extends ZaltalorResponse with a generic payload read from the JSON key "data".
 */
package com.bratetia.yst.auth.entity.resp;

import com.google.gson.annotations.SerializedName;

public class ZaltalorDataResponse<T> extends ZaltalorResponse {

    @SerializedName("data")
    public T data;

    public T getData() {
        return data;
    }
}
