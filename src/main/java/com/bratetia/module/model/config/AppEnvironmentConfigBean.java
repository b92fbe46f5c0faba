/*
 * Immutable set of values for one app environment: a name, key, secret, web environment and two
 * base urls, all final and each set once by a constructor. An instance can be copied from another,
 * compared, and passed through Android Parcels, whose read and write orders match.
 */
package com.bratetia.module.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 应用多环境配置
 */
public class AppEnvironmentConfigBean implements Parcelable {
    public final String name;//环境名称
    public final String key;
    public final String secret;
    public final String webEnv;
    public final String webBaseUrl;
    public final String appBaseUrl;

    /**
     * Copies by passing each field to the main constructor in that constructor's parameter order,
     * where appBaseUrl comes before webEnv.
     */
    public AppEnvironmentConfigBean(AppEnvironmentConfigBean bean) {
        this(bean.name, bean.key, bean.secret, bean.appBaseUrl, bean.webEnv, bean.webBaseUrl);
    }

    /**
     * Two instances are equal when key, webEnv, secret and webBaseUrl match. name and appBaseUrl
     * are ignored, so environments that differ only in these compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppEnvironmentConfigBean)) return false;
        AppEnvironmentConfigBean that = (AppEnvironmentConfigBean) o;
        return Objects.equals(key, that.key) &&
                Objects.equals(webEnv, that.webEnv) &&
                Objects.equals(secret, that.secret) &&
                Objects.equals(webBaseUrl, that.webBaseUrl) ;
    }

    @Override
    public int hashCode() {
        // Hashes only key and secret. Equal objects always share both, so equal instances get
        // equal hashes.
        return Objects.hash(key, secret);
    }

    public AppEnvironmentConfigBean(String name, String key, String secret, String appBaseUrl, String webEnv, String webBaseUrl) {
        this.name = name;
        this.key = key;
        this.secret = secret;
        this.webEnv = webEnv;
        this.appBaseUrl = appBaseUrl;
        this.webBaseUrl = webBaseUrl;
    }

    /**
     * Reads name, key, secret, webEnv, webBaseUrl, appBaseUrl, the exact order writeToParcel uses,
     * which differs from the constructor's argument order.
     */
    public AppEnvironmentConfigBean(Parcel in) {
        name = in.readString();
        key = in.readString();
        secret = in.readString();
        webEnv = in.readString();
        webBaseUrl = in.readString();
        appBaseUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(key);
        dest.writeString(secret);
        dest.writeString(webEnv);
        dest.writeString(webBaseUrl);
        dest.writeString(appBaseUrl);
    }

    public static final Creator<AppEnvironmentConfigBean> CREATOR = new Creator<AppEnvironmentConfigBean>() {
        @Override
        public AppEnvironmentConfigBean createFromParcel(Parcel in) {
            return new AppEnvironmentConfigBean(in);
        }

        @Override
        public AppEnvironmentConfigBean[] newArray(int size) {
            return new AppEnvironmentConfigBean[size];
        }
    };
}
