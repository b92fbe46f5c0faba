/*
 * Holds an IM user's account data (auth type, account type, default organization, id, name,
 * signature, token and organization list) and moves it across Parcels. writeToParcel and the
 * Parcel constructor handle the eight fields in the same order, which the format needs because
 * values are stored by position. CREATOR rebuilds instances through that constructor. equals and
 * hashCode cover all eight fields, so two records that differ only in token are unequal.
 */
package com.bratetia.module.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class DGIMUserInfo implements Parcelable {

    private int authType;
    private String accountType;
    private String defaultOrg;
    private String imid;
    private String uname;
    private String userSig;
    private String token;
    private List<DGIMOrganization> orgList;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DGIMUserInfo)) return false;
        DGIMUserInfo that = (DGIMUserInfo) o;
        // orgList is compared with List.equals, element by element through DGIMOrganization's
        // equals, so list order matters.
        return authType == that.authType &&
                Objects.equals(accountType, that.accountType) &&
                Objects.equals(defaultOrg, that.defaultOrg) &&
                Objects.equals(imid, that.imid) &&
                Objects.equals(uname, that.uname) &&
                Objects.equals(userSig, that.userSig) &&
                Objects.equals(token, that.token) &&
                Objects.equals(orgList, that.orgList);
    }

    public String getAccountType() {
        return accountType;
    }

    public int getAuthType() {
        return authType;
    }

    public String getDefaultOrg() {
        return defaultOrg;
    }

    public String getImid() {
        return imid;
    }

    public List<DGIMOrganization> getOrgList() {
        return orgList;
    }

    public String getToken() {
        return token;
    }

    public String getUname() {
        return uname;
    }

    public String getUserSig() {
        return userSig;
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same eight fields keeps hashCode consistent with equals; a null
        // field contributes 0.
        return Objects.hash(authType, accountType, defaultOrg, imid, uname, userSig, token, orgList);
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setDefaultOrg(String defaultOrg) {
        this.defaultOrg = defaultOrg;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public void setOrgList(List<DGIMOrganization> orgList) {
        this.orgList = orgList;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; a field added to one
        // must be added at the same spot in the other.
        dest.writeInt(this.authType);
        dest.writeString(this.accountType);
        dest.writeString(this.defaultOrg);
        dest.writeString(this.imid);
        dest.writeString(this.uname);
        dest.writeString(this.userSig);
        dest.writeString(this.token);
        // writeTypedList writes each DGIMOrganization with its own writeToParcel; a null list is
        // written as a -1 length marker.
        dest.writeTypedList(this.orgList);
    }

    /**
     * Leaves every field at its default, null or 0, until the setters fill it.
     */
    public DGIMUserInfo() {
    }

    public DGIMUserInfo(Parcel in) {
        this.authType = in.readInt();
        this.accountType = in.readString();
        this.defaultOrg = in.readString();
        this.imid = in.readString();
        this.uname = in.readString();
        this.userSig = in.readString();
        this.token = in.readString();
        // createTypedArrayList rebuilds the organizations with DGIMOrganization.CREATOR and
        // returns null when the -1 marker was written, so a null orgList survives the round trip.
        this.orgList = in.createTypedArrayList(DGIMOrganization.CREATOR);
    }

    public static final Parcelable.Creator<DGIMUserInfo> CREATOR = new Parcelable.Creator<DGIMUserInfo>() {
        @Override
        public DGIMUserInfo createFromParcel(Parcel source) {
            return new DGIMUserInfo(source);
        }

        @Override
        public DGIMUserInfo[] newArray(int size) {
            return new DGIMUserInfo[size];
        }
    };
}
