/*
 * Parameters for starting a liveness check, just the cert token and its signature, flattened to a
 * Parcel as two strings and rebuilt by CREATOR.
 */
package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活体检测请求参数
 */
public class LvdtRequestContent implements Parcelable {

    private String certToken;
    private String certTokenSignature;

    public LvdtRequestContent() {
    }

    /**
     * Reads the token first and the signature second, the order writeToParcel uses; swapping
     * either side would silently exchange the two values, since both are strings.
     */
    protected LvdtRequestContent(Parcel in) {
        certToken = in.readString();
        certTokenSignature = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(certToken);
        dest.writeString(certTokenSignature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework calls this static CREATOR to rebuild the object after it crosses a process
     * boundary.
     */
    public static final Creator<LvdtRequestContent> CREATOR = new Creator<LvdtRequestContent>() {
        @Override
        public LvdtRequestContent createFromParcel(Parcel in) {
            return new LvdtRequestContent(in);
        }

        @Override
        public LvdtRequestContent[] newArray(int size) {
            return new LvdtRequestContent[size];
        }
    };

    public String getCertToken() {
        return certToken;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public String getCertTokenSignature() {
        return certTokenSignature;
    }

    public void setCertTokenSignature(String certTokenSignature) {
        this.certTokenSignature = certTokenSignature;
    }
}
