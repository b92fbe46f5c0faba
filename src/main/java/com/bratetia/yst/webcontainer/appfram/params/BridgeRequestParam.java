/*
 * Plain holder for a request passed through the web bridge: URL, headers, method and a raw Gson
 * body.
 */
package com.bratetia.yst.webcontainer.appfram.params;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;

import java.util.Map;

@Keep
public class BridgeRequestParam {
    public String              url;
    public Map<String, String> header;
    public JsonElement         data;
    public String              method;
}
