/*
 * Holds which face verification type to use as a single string and carries it across Parcels.
 */
package com.bratetia.module.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 认证配置
 */
public class AuthConfigBean implements Parcelable {
    /**
     * 脸部识别的类型
     */
    @VerifyFaceType
    private String verifyFaceType;

    /**
     * Source-retention annotation whose constants list the expected verifyFaceType values. It is
     * dropped at compile time and does not itself reject other strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyFaceType {
        String MP = "mp";
        String H5_SDK = "h5_sdk";
        String TIF_SDK = "tif_sdk";
    }

    /**
     * The only constructor reads the one string written by writeToParcel, which may be null.
     */
    public AuthConfigBean(Parcel in) {
        verifyFaceType = in.readString();
    }

    public static final Creator<AuthConfigBean> CREATOR = new Creator<AuthConfigBean>() {
        @Override
        public AuthConfigBean createFromParcel(Parcel in) {
            return new AuthConfigBean(in);
        }

        @Override
        public AuthConfigBean[] newArray(int size) {
            return new AuthConfigBean[size];
        }
    };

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
        dest.writeString(verifyFaceType);
    }
}
