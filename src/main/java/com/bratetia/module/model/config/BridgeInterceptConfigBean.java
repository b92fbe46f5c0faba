/*
 * Holds a whitelist and a blacklist of strings, reports whether each list is in use, and carries
 * both across Parcels.
 */
package com.bratetia.module.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 桥接拦截
 */
public class BridgeInterceptConfigBean implements Parcelable {

    /**
     * 白名单
     */
    private List<String> whitelist;

    /**
     * 是否启用 白名单
     */
    public boolean isWhiteListEnable() {
        // A list counts as enabled only when it is non-null and holds at least one entry; null and
        // an empty list both give false.
        return whitelist != null && !whitelist.isEmpty();
    }

    /**
     * 黑名单
     */
    private List<String> blacklist;


    /**
     * 是否启用 黑名单
     */
    public boolean isBlackListEnable() {
        // Same rule for the blacklist, checked independently, so both lists can be enabled at
        // once.
        return blacklist != null && !blacklist.isEmpty();
    }

    public BridgeInterceptConfigBean() {
    }

    public List<String> getBlacklist() {
        return blacklist;
    }

    public List<String> getWhitelist() {
        return whitelist;
    }

    public void setBlacklist(List<String> blacklist) {
        this.blacklist = blacklist;
    }

    public void setWhitelist(List<String> whitelist) {
        this.whitelist = whitelist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes whitelist then blacklist. writeStringList records null as a marker that
        // createStringArrayList turns back into null, so the enable checks give the same answer
        // after unparcelling.
        dest.writeStringList(this.whitelist);
        dest.writeStringList(this.blacklist);
    }

    public BridgeInterceptConfigBean(Parcel in) {
        this.whitelist = in.createStringArrayList();
        this.blacklist = in.createStringArrayList();
    }

    public static final Creator<BridgeInterceptConfigBean> CREATOR = new Creator<BridgeInterceptConfigBean>() {
        @Override
        public BridgeInterceptConfigBean createFromParcel(Parcel source) {
            return new BridgeInterceptConfigBean(source);
        }

        @Override
        public BridgeInterceptConfigBean[] newArray(int size) {
            return new BridgeInterceptConfigBean[size];
        }
    };
}
