/*
 * JSON-read parameter: data keeps the arguments unparsed for the handler chosen by action.
 */
package com.bratetia.yst.webcontainer.appfram.params;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

/**
 * 证书相关调用参数: the action and its data
 */
@Keep
public class BridgeBelrerixParam {

    private String action;

    private JsonObject data;

    public String getAction() {
        return action;
    }

    public JsonObject getData() {
        return data;
    }
}
