/*
 * Holds which face-verification method the app should use, as one of the VerifyFaceType strings,
 * and passes that single value through a Parcel inside AppConfigEntity.
 */
package com.bratetia.yst.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 认证配置项
 */
public class AppAuthConfig implements Parcelable{

    /**
     * With SOURCE retention this annotation only lets lint check values at annotated sites;
     * verifyFaceType itself is not annotated, and setVerifyFaceType accepts any string, including
     * null.
     */
    @StringDef({
            VerifyFaceType.MP,
            VerifyFaceType.H5_SDK,
            VerifyFaceType.TIF_SDK
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyFaceType {
        /**
         * 小程序
         */
        String MP = "mp";
        /**
         * H5 SDK 进行认证
         */
        String H5_SDK = "h5_sdk";
        /**
         * SDK 直接调用进行认证
         */
        String TIF_SDK = "tif_sdk";
    }

    /**
     * 实名认证 方式
     */
    private  String verifyFaceType;

    public String getVerifyFaceType() {
        return verifyFaceType;
    }

    public void setVerifyFaceType(String verifyFaceType) {
        this.verifyFaceType = verifyFaceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.verifyFaceType);
    }

    /**
     * The only declared constructor takes a Parcel; a null type written by writeToParcel reads
     * back as null.
     */
    public AppAuthConfig(Parcel in) {
        this.verifyFaceType = in.readString();
    }

    public static final Creator<AppAuthConfig> CREATOR = new Creator<AppAuthConfig>() {
        @Override
        public AppAuthConfig createFromParcel(Parcel source) {
            return new AppAuthConfig(source);
        }

        @Override
        public AppAuthConfig[] newArray(int size) {
            return new AppAuthConfig[size];
        }
    };
}
