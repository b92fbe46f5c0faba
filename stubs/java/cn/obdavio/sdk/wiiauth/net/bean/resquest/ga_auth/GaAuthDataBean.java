/*
 * Stand-in for the identity SDK's net bean: the authentication data of a GA request (mode, the
 * identity fields, the auth code, the portrait and the liveness hack parameter). Handed from the
 * input screen to the mode screen as a Parcelable.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;

public class GaAuthDataBean implements Parcelable {

    public int authMode;
    public IdInfoEntity idInfo;
    public String authCode;
    public String portrait;
    public String hackParam;

    public GaAuthDataBean() {
    }

    protected GaAuthDataBean(Parcel in) {
        authMode = in.readInt();
        idInfo = in.readParcelable(IdInfoEntity.class.getClassLoader());
        authCode = in.readString();
        portrait = in.readString();
        hackParam = in.readString();
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public void setIdInfo(IdInfoEntity idInfo) {
        this.idInfo = idInfo;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setHackParam(String hackParam) {
        this.hackParam = hackParam;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(authMode);
        dest.writeParcelable(idInfo, flags);
        dest.writeString(authCode);
        dest.writeString(portrait);
        dest.writeString(hackParam);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GaAuthDataBean> CREATOR = new Creator<GaAuthDataBean>() {
        @Override
        public GaAuthDataBean createFromParcel(Parcel in) {
            return new GaAuthDataBean(in);
        }

        @Override
        public GaAuthDataBean[] newArray(int size) {
            return new GaAuthDataBean[size];
        }
    };
}
