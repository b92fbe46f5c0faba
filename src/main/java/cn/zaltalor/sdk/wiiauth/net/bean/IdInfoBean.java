/*
 * Carries one person's identity fields between screens as a Parcelable and to the server as JSON.
 * Gson writes and reads it by field name, so each field name is also its JSON key, and renaming a
 * field changes what is sent or read. ApiClient's authBadge fills only the name, the number and
 * the two dates, and the rest stay null.
 */
package cn.zaltalor.sdk.wiiauth.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identity card data sent with an auth request (dnStr / headStr: the card's DN and photo, Base64).
 */
public class IdInfoBean implements Parcelable {

    private String fullName;
    private String idNum;
    /**
     * Dates are kept as strings exactly as received. Nothing here checks their format or order.
     */
    private String idStartDate;
    private String idEndDate;
    private String address;
    private String birthDate;
    private String department;
    private String nation;
    private String sex;
    private String dnStr;
    private String headStr;

    public IdInfoBean() {
    }

    /**
     * Reads the eleven strings in exactly the order writeToParcel writes them. A field added to
     * one method and not the other, or in another position, shifts every later value.
     */
    protected IdInfoBean(Parcel in) {
        fullName = in.readString();
        idNum = in.readString();
        idStartDate = in.readString();
        idEndDate = in.readString();
        address = in.readString();
        birthDate = in.readString();
        department = in.readString();
        nation = in.readString();
        sex = in.readString();
        dnStr = in.readString();
        headStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor above: fullName first,
        // headStr last.
        dest.writeString(fullName);
        dest.writeString(idNum);
        dest.writeString(idStartDate);
        dest.writeString(idEndDate);
        dest.writeString(address);
        dest.writeString(birthDate);
        dest.writeString(department);
        dest.writeString(nation);
        dest.writeString(sex);
        dest.writeString(dnStr);
        dest.writeString(headStr);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild beans from a Parcel. newArray only
     * allocates the array.
     */
    public static final Creator<IdInfoBean> CREATOR = new Creator<IdInfoBean>() {
        @Override
        public IdInfoBean createFromParcel(Parcel in) {
            return new IdInfoBean(in);
        }

        @Override
        public IdInfoBean[] newArray(int size) {
            return new IdInfoBean[size];
        }
    };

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDnStr() {
        return dnStr;
    }

    public void setDnStr(String dnStr) {
        this.dnStr = dnStr;
    }

    public String getHeadStr() {
        return headStr;
    }

    public void setHeadStr(String headStr) {
        this.headStr = headStr;
    }

    @Override
    public String toString() {
        // Leaves out idNum, address, birthDate, department, nation, sex and the two Base64 fields,
        // so only the name and dates appear when the bean is printed.
        return "IdInfoBean{fullName:'" + fullName + "', idStartDate:'" + idStartDate + "', idEndDate:'" + idEndDate + "'}";
    }
}
