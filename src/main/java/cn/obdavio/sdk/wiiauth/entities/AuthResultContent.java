/*
 * Result of an authentication, flattened to a Parcel as certToken, retCode and retMessage in that
 * order and rebuilt by CREATOR; toString prints all three fields on one line for logging.
 */
package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 认证结果：retCode 10000 为认证通过，certToken 为认证凭证
 */
public class AuthResultContent implements Parcelable {

    private String certToken;
    private int retCode;
    private String retMessage;

    public AuthResultContent() {
    }

    /**
     * Must mirror writeToParcel field for field; reading retCode before certToken, for instance,
     * would take the string's data as the int.
     */
    protected AuthResultContent(Parcel in) {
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
        // Zero, because only strings and an int are written.
        return 0;
    }

    /**
     * Looked up by name when the object is unmarshalled; newArray only creates an empty array of
     * the requested size.
     */
    public static final Creator<AuthResultContent> CREATOR = new Creator<AuthResultContent>() {
        @Override
        public AuthResultContent createFromParcel(Parcel in) {
            return new AuthResultContent(in);
        }

        @Override
        public AuthResultContent[] newArray(int size) {
            return new AuthResultContent[size];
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
        return "AuthResultContent{retCode=" + retCode + ", retMessage=" + retMessage + ", certToken=" + certToken + "}";
    }
}
