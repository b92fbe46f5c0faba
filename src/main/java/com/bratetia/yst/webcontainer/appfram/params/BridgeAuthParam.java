/*
 * Carries an auth request from the web bridge: the provider name, the auth payload and optional
 * extra fields. @Keep stops code shrinking from removing or renaming the fields.
 */
package com.bratetia.yst.webcontainer.appfram.params;

import androidx.annotation.Keep;

import com.bratetia.yst.auth.entity.DGAuthContent;

import java.util.Map;

/**
 * 鉴权调用参数
 */
@Keep
public class BridgeAuthParam {
    /**
     * 鉴权提供方
     */
    private String provider;


    /**
     * 其他自定义参数 , 可选
     */
    private Map<String, Object> customData;

    /**
     * 鉴权调用参数
     */
    private DGAuthContent       data;

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public DGAuthContent getData() {
        // Never returns null: a missing payload is created empty, and customData, when present, is
        // pushed into it on every read.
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

    public void setData(DGAuthContent authModel) {
        this.data = authModel;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

}
