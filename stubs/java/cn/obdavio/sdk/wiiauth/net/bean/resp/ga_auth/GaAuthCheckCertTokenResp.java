/*
 * Stand-in for the identity SDK's net bean: the GA service's answer to a cert token check (the
 * authentication mode, the identity fields still needed and, when the service knows them, the
 * masked name and ID number). Handed from screen to screen as a Parcelable.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GaAuthCheckCertTokenResp extends BaseGaAuthData implements Parcelable {

    public List<String> needInfo;
    public String certToken;
    public int mode;
    public ConcealInfo concealInfo;

    public GaAuthCheckCertTokenResp() {
    }

    protected GaAuthCheckCertTokenResp(Parcel in) {
        needInfo = in.createStringArrayList();
        certToken = in.readString();
        mode = in.readInt();
        concealInfo = in.readParcelable(ConcealInfo.class.getClassLoader());
    }

    public List<String> getNeedInfo() {
        return needInfo;
    }

    public String getCertToken() {
        return certToken;
    }

    public int getMode() {
        return mode;
    }

    public ConcealInfo getConcealInfo() {
        return concealInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(needInfo);
        dest.writeString(certToken);
        dest.writeInt(mode);
        dest.writeParcelable(concealInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GaAuthCheckCertTokenResp> CREATOR = new Creator<GaAuthCheckCertTokenResp>() {
        @Override
        public GaAuthCheckCertTokenResp createFromParcel(Parcel in) {
            return new GaAuthCheckCertTokenResp(in);
        }

        @Override
        public GaAuthCheckCertTokenResp[] newArray(int size) {
            return new GaAuthCheckCertTokenResp[size];
        }
    };

    /** The masked name and ID number the service already holds for the token. */
    public static class ConcealInfo implements Parcelable {
        public String fullName;
        public String idNum;

        public ConcealInfo() {
        }

        protected ConcealInfo(Parcel in) {
            fullName = in.readString();
            idNum = in.readString();
        }

        public String getFullName() {
            return fullName;
        }

        public String getIdNum() {
            return idNum;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fullName);
            dest.writeString(idNum);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ConcealInfo> CREATOR = new Creator<ConcealInfo>() {
            @Override
            public ConcealInfo createFromParcel(Parcel in) {
                return new ConcealInfo(in);
            }

            @Override
            public ConcealInfo[] newArray(int size) {
                return new ConcealInfo[size];
            }
        };
    }
}
