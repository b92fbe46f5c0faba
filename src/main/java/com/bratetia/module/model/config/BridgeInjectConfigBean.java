/*
 * Pairs a script url to inject with the url pattern meant to decide when it applies, and carries
 * both across Parcels. Nothing here compiles or checks the pattern.
 */
package com.bratetia.module.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 桥接配置
 */
public class BridgeInjectConfigBean implements Parcelable {
    /**
     * 注入jsSdkUrl
     */
    private String injectUrl;
    /**
     * url的正则，用来控制是否注入
     */
    private String pattern;

    /**
     * Reads injectUrl then pattern, the order writeToParcel writes them; either may come back
     * null.
     */
    public BridgeInjectConfigBean(Parcel in) {
        injectUrl = in.readString();
        pattern = in.readString();
    }

    public String getInjectUrl() {
        return injectUrl;
    }

    public String getPattern() {
        return pattern;
    }

    public void setInjectUrl(String injectUrl) {
        this.injectUrl = injectUrl;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(injectUrl);
        dest.writeString(pattern);
    }

    /**
     * Used by AppGlobalConfigBean's createTypedArrayList to rebuild each list element.
     */
    public static final Creator<BridgeInjectConfigBean> CREATOR = new Creator<BridgeInjectConfigBean>() {
        @Override
        public BridgeInjectConfigBean createFromParcel(Parcel in) {
            return new BridgeInjectConfigBean(in);
        }

        @Override
        public BridgeInjectConfigBean[] newArray(int size) {
            return new BridgeInjectConfigBean[size];
        }
    };
}
