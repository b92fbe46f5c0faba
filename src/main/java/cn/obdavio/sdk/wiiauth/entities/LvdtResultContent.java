/*
 * Outcome of a liveness check: a return code, its message and a cert token, carried as a
 * Parcelable with the same string, int, string layout as the authentication result.
 */
package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活体检测结果
 */
public class LvdtResultContent implements Parcelable {

    private String certToken;
    private int retCode;
    private String retMessage;

    public LvdtResultContent() {
    }

    /**
     * Order is string, int, string, mirroring writeToParcel; a null string on either end is
     * written and read back as null.
     */
    protected LvdtResultContent(Parcel in) {
        certToken = in.readString();
        retCode = in.readInt();
        retMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(certToken);
        dest.writeInt(retCode);
        dest.writeString(retMessage);
    }

    @Override
    public int describeContents() {
        // Zero, because only plain values are written and no file descriptors.
        return 0;
    }

    /**
     * Unmarshalling goes through this field; newArray only returns an empty array of the given
     * size.
     */
    public static final Creator<LvdtResultContent> CREATOR = new Creator<LvdtResultContent>() {
        @Override
        public LvdtResultContent createFromParcel(Parcel in) {
            return new LvdtResultContent(in);
        }

        @Override
        public LvdtResultContent[] newArray(int size) {
            return new LvdtResultContent[size];
        }
    };

    public String getCertToken() {
        return certToken;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }

    @Override
    public String toString() {
        // Prints code, message and token on one line for logging.
        return "LvdtResultContent{retCode=" + retCode + ", retMessage=" + retMessage + ", certToken=" + certToken + "}";
    }
}
