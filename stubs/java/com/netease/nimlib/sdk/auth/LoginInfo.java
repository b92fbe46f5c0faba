// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class LoginInfo implements Parcelable, Serializable {

    private final String account;
    private final String token;
    private final int authType;
    private final String appKey;

    public LoginInfo(String account, String token) {
        this(account, token, 0, null);
    }

    private LoginInfo(String account, String token, int authType, String appKey) {
        this.account = account;
        this.token = token;
        this.authType = authType;
        this.appKey = appKey;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public int getAuthType() {
        return authType;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean valid() {
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(token);
        dest.writeInt(authType);
        dest.writeString(appKey);
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return new LoginInfo(in.readString(), in.readString(), in.readInt(), in.readString());
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };

    public static class LoginInfoBuilder {

        private final String account;
        private final String token;
        private final int authType;
        private final String appKey;

        public LoginInfoBuilder(String account, String token, int authType, String appKey) {
            this.account = account;
            this.token = token;
            this.authType = authType;
            this.appKey = appKey;
        }

        public LoginInfo build() {
            return new LoginInfo(account, token, authType, appKey);
        }
    }
}
