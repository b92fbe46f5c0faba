/*
 * Carries a provider name, a content object and a separate custom-data map, and merges the map
 * into the content when the content is read.
 */
package com.bratetia.module.auth.bean;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * 前端传递的auth请求参数
 */
@Keep
public class BridgeAuthParam {

    private Map<String, Object> customData;

    private DGAuthContent data;

    private String provider;

    public Map<String, Object> getCustomData() {
        return customData;
    }

    /**
     * Never returns null: it creates an empty DGAuthContent if none was set, and on each call
     * overwrites that content's custom data with this object's map unless the map is null.
     */
    public DGAuthContent getData() {
        if (data == null) {
            data = new DGAuthContent();
        }
        if (customData != null) {
            data.setCustomData(customData);
        }
        return data;
    }

    public String getProvider() {
        return provider;
    }

    public void setCustomData(Map<String, Object> customData) {
        this.customData = customData;
    }

    public void setData(DGAuthContent data) {
        this.data = data;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
