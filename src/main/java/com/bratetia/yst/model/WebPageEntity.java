/*
 * Describes a web page to open and how its screen should look: URL, target, top bar hiding, status
 * bar color and style, back button and whether it is the home page address. It moves between
 * components as a Parcelable, with the Parcel constructor reading in the same order writeToParcel
 * writes.
 */
package com.bratetia.yst.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WebPageEntity implements Parcelable {
    private String url;
    private String target;

    private boolean hideTopBar;

    private String statusColor;
    private String statusBarStyle;

    /**
     * True for both string constructors; a Parcel read overwrites it.
     */
    private boolean showBack = true;

    /**
     * 是否为首页地址
     */
    private boolean homePageUrl;


    /**
     * Other fields keep their defaults: target and status values null, top bar shown, back button
     * on, not the home page.
     */
    public WebPageEntity(String url) {
        this.url = url;
    }

    /**
     * Like the one-argument form, with the target also set.
     */
    public WebPageEntity(String url, String target) {
        this.url = url;
        this.target = target;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHideTopBar() {
        return hideTopBar;
    }

    public boolean isHomePageUrl() {
        return homePageUrl;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setHideTopBar(boolean hideTopBar) {
        this.hideTopBar = hideTopBar;
    }

    public void setHomePageUrl(boolean homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.target);
        // Booleans go out as one byte, 1 or 0; the reader takes any non-zero byte as true.
        dest.writeByte(this.hideTopBar ? (byte) 1 : (byte) 0);
        dest.writeString(this.statusColor);
        dest.writeString(this.statusBarStyle);
        dest.writeByte(this.showBack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.homePageUrl ? (byte) 1 : (byte) 0);
    }

    /**
     * Order must match writeToParcel: url, target, hideTopBar, statusColor, statusBarStyle,
     * showBack, homePageUrl; changing one side alone shifts later values into the wrong fields.
     */
    public WebPageEntity(Parcel in) {
        this.url = in.readString();
        this.target = in.readString();
        this.hideTopBar = in.readByte() != 0;
        this.statusColor = in.readString();
        this.statusBarStyle = in.readString();
        this.showBack = in.readByte() != 0;
        this.homePageUrl = in.readByte() != 0;
    }

    public static final Creator<WebPageEntity> CREATOR = new Creator<WebPageEntity>() {
        @Override
        public WebPageEntity createFromParcel(Parcel source) {
            return new WebPageEntity(source);
        }

        @Override
        public WebPageEntity[] newArray(int size) {
            return new WebPageEntity[size];
        }
    };
}
