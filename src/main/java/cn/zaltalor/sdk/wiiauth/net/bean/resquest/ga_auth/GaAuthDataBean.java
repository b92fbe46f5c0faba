/*
 * Parcelable holder for one authentication attempt's mode, identity info, auth code and portrait
 * string, so it can be passed between Android components. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them: the int mode, the nested parcelable, then the
 * two strings.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;

public class GaAuthDataBean implements Parcelable {
    /**
     * Primitive, so it is 0 when never set and is still written to the parcel.
     */
    private int authMode;
    private IdInfoBean idInfo;
    private String authCode;
    private String portrait;

    public GaAuthDataBean() {
    }

    /**
     * Must stay in step with writeToParcel: changing the order in only one of them would misread
     * every later field.
     */
    public GaAuthDataBean(Parcel in) {
        authMode = in.readInt();
        // IdInfoBean's class loader is passed so the nested parcelable type can be resolved while
        // unmarshalling.
        idInfo = in.readParcelable(IdInfoBean.class.getClassLoader());
        authCode = in.readString();
        portrait = in.readString();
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

    public String getAuthCode() {
        return authCode;
    }

    public int getAuthMode() {
        return authMode;
    }

    public IdInfoBean getIdInfo() {
        return idInfo;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public void setIdInfo(IdInfoBean idInfo) {
        this.idInfo = idInfo;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(authMode);
        dest.writeParcelable(idInfo,flags);
        dest.writeString(authCode);
        dest.writeString(portrait);
    }
}
