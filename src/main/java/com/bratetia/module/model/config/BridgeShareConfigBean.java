/*
 * Holds share settings and moves them across a Parcel: a more-menu flag, a title, a description,
 * an image, a list of menu names and a list of nested site entries. writeToParcel and the Parcel
 * constructor use the same fixed field order. The nested SiteConfigBean list is handed to that
 * class's own writer and CREATOR.
 */
package com.bratetia.module.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BridgeShareConfigBean implements Parcelable {

    /**
     * 是否展示更多菜单
     */
    public int showMoreButton;

    /**
     * 分享标题
     */
    public String shareTitle;
    /**
     * 分享简介
     */
    public String shareDesc;
    /**
     * 分享图片地址
     */
    public String shareImage;

    /**
     * 更多菜单列表
     */
    public List<String> moreMenus = new ArrayList<>();
    /**
     * 免登站点地址列表
     */
    public List<SiteConfigBean> siteConfigs = new ArrayList<>();

    /**
     * A site entry with a path and its own more-menu flag, written and read as an int followed by
     * a string; it can only be built from a Parcel.
     */
    public static class SiteConfigBean  implements Parcelable {
        /**
         * 免登站点地址
         */
        public String path;

        /**
         * 是否展示更多菜单
         */
        public int showMoreButton;

        public SiteConfigBean(Parcel in) {
            showMoreButton = in.readInt();
            path = in.readString();
        }

        public static final Creator<SiteConfigBean> CREATOR = new Creator<SiteConfigBean>() {
            @Override
            public SiteConfigBean createFromParcel(Parcel in) {
                return new SiteConfigBean(in);
            }

            @Override
            public SiteConfigBean[] newArray(int size) {
                return new SiteConfigBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.showMoreButton);
            dest.writeString(this.path);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.showMoreButton);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareDesc);
        dest.writeString(this.shareImage);
        dest.writeStringList(this.moreMenus);
        // writeTypedList calls each SiteConfigBean.writeToParcel, so the nested int-then-string
        // order is part of this format.
        dest.writeTypedList(this.siteConfigs);
    }

    public BridgeShareConfigBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. The empty-list initialisers have no effect
     * here, because both lists are replaced by what the Parcel holds.
     */
    public BridgeShareConfigBean(Parcel in) {
        this.showMoreButton = in.readInt();
        this.shareTitle = in.readString();
        this.shareDesc = in.readString();
        this.shareImage = in.readString();
        this.moreMenus = in.createStringArrayList();
        // SiteConfigBean.CREATOR rebuilds each element from its int-then-string record.
        this.siteConfigs = in.createTypedArrayList(SiteConfigBean.CREATOR);
    }

    public static final Parcelable.Creator<BridgeShareConfigBean> CREATOR = new Parcelable.Creator<BridgeShareConfigBean>() {
        @Override
        public BridgeShareConfigBean createFromParcel(Parcel source) {
            return new BridgeShareConfigBean(source);
        }

        @Override
        public BridgeShareConfigBean[] newArray(int size) {
            return new BridgeShareConfigBean[size];
        }
    };
}
