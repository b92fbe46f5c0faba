/*
 * Parcelable holder for the side-menu part of the global config. It has no fields, so writing it
 * puts nothing in the parcel and reading it back always gives an empty instance.
 */
package com.bratetia.module.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页-更多面板 (the "sideMenu" part of the global config). Nothing in the app reads its
 * entries; it is kept so the global config round-trips through the store.
 */
public class HomeSideMenuConfigBean implements Parcelable {

    public HomeSideMenuConfigBean() {
    }

    /**
     * Reads nothing, matching writeToParcel. Any field added later must be written there and read
     * here in the same order.
     */
    protected HomeSideMenuConfigBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeSideMenuConfigBean> CREATOR = new Creator<HomeSideMenuConfigBean>() {
        @Override
        public HomeSideMenuConfigBean createFromParcel(Parcel in) {
            return new HomeSideMenuConfigBean(in);
        }

        @Override
        public HomeSideMenuConfigBean[] newArray(int size) {
            return new HomeSideMenuConfigBean[size];
        }
    };
}
