/*
 * Bean with a needInfo list of strings, a certToken and an int mode that can also travel through
 * an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, list then string then int, or values land in the wrong fields. CREATOR rebuilds instances
 * through that constructor.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GaAuthCheckCertTokenResp extends BaseGaAuthData implements Parcelable {
    private List<String> needInfo;
    private String certToken;
    private int mode;

    public String getCertToken() {
        return certToken;
    }

    public int getMode() {
        return mode;
    }

    public List<String> getNeedInfo() {
        return needInfo;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNeedInfo(List<String> needInfo) {
        this.needInfo = needInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.needInfo);
        dest.writeString(this.certToken);
        dest.writeInt(this.mode);
    }

    public GaAuthCheckCertTokenResp() {
    }

    public GaAuthCheckCertTokenResp(Parcel in) {
        // createStringArrayList builds a new ArrayList, so the list read back is not the same
        // object that was written.
        this.needInfo = in.createStringArrayList();
        this.certToken = in.readString();
        this.mode = in.readInt();
    }

    public static final Creator<GaAuthCheckCertTokenResp> CREATOR = new Creator<GaAuthCheckCertTokenResp>() {
        @Override
        public GaAuthCheckCertTokenResp createFromParcel(Parcel source) {
            return new GaAuthCheckCertTokenResp(source);
        }

        @Override
        public GaAuthCheckCertTokenResp[] newArray(int size) {
            return new GaAuthCheckCertTokenResp[size];
        }
    };
}
