/*
 * Request parameters for one authentication run, carried as a Parcelable: setters fill it,
 * writeToParcel flattens the ten fields in a fixed order, and CREATOR rebuilds the object by
 * reading them back in that same order.
 */
package cn.zaltalor.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 认证请求参数，经 AIDL 与 Bundle 传递
 */
public class AuthRequestContent implements Parcelable {

    private String certToken;
    private String certTokenSignature;
    private int mode;
    private String fullName;
    private String idNum;
    private String idStartDate;
    private String idEndDate;
    private String operationType;
    private String businessToken;
    private boolean decodeModeEnable;

    public AuthRequestContent() {
    }

    /**
     * Each read must match the write at the same position; a string read where the int mode was
     * written would misplace every later field.
     */
    protected AuthRequestContent(Parcel in) {
        certToken = in.readString();
        certTokenSignature = in.readString();
        mode = in.readInt();
        fullName = in.readString();
        idNum = in.readString();
        idStartDate = in.readString();
        idEndDate = in.readString();
        operationType = in.readString();
        businessToken = in.readString();
        // The flag travels as a full int, so the sender must write it with writeInt as well; a
        // sender writing a single byte would not be read correctly here.
        decodeModeEnable = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(certToken);
        dest.writeString(certTokenSignature);
        dest.writeInt(mode);
        dest.writeString(fullName);
        dest.writeString(idNum);
        dest.writeString(idStartDate);
        dest.writeString(idEndDate);
        dest.writeString(operationType);
        dest.writeString(businessToken);
        // Writes 1 for true and 0 for false; the constructor treats any non-zero int as true.
        dest.writeInt(decodeModeEnable ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Zero, because only strings and ints are written and no file descriptors.
        return 0;
    }

    /**
     * The framework finds this static field by name when unmarshalling; newArray only creates an
     * empty array of the requested size.
     */
    public static final Creator<AuthRequestContent> CREATOR = new Creator<AuthRequestContent>() {
        @Override
        public AuthRequestContent createFromParcel(Parcel in) {
            return new AuthRequestContent(in);
        }

        @Override
        public AuthRequestContent[] newArray(int size) {
            return new AuthRequestContent[size];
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

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getIdStartDate() {
        return idStartDate;
    }

    public void setIdStartDate(String idStartDate) {
        this.idStartDate = idStartDate;
    }

    public String getIdEndDate() {
        return idEndDate;
    }

    public void setIdEndDate(String idEndDate) {
        this.idEndDate = idEndDate;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getBusinessToken() {
        return businessToken;
    }

    /**
     * Accepts null, which is written and read back as null like every other string field.
     */
    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public boolean isDecodeModeEnable() {
        return decodeModeEnable;
    }

    public void setDecodeModeEnable(boolean decodeModeEnable) {
        this.decodeModeEnable = decodeModeEnable;
    }
}
