/*
 * Holds ten strings for an identity record (name, ID number, validity dates, address, birth date,
 * department, nation, sex and a read-image string) and lets them travel between Android components
 * through Parcelable. writeToParcel and the Parcel constructor must handle the ten strings in the
 * same order, because Parcel reads are positional. CREATOR hands that constructor to the
 * framework, and toString formats a multi-line labelled summary.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

import android.os.Parcel;
import android.os.Parcelable;

public class IdInfoEntity implements Parcelable {

    private String fullName;
    private String idNum;
    private String idStartDate;
    private String idEndDate;
    private String address;
    private String birthDate;
    private String department;
    private String nation;
    private String sex;
    private String readImg;

    /**
     * Empty constructor for building an instance through the setters; every field stays null until
     * it is set.
     */
    public IdInfoEntity() {
    }

    public String getAddress() {
        return address;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getDepartment() {
        return department;
    }

    public String getFullName() {
        return fullName;
    }

    public String getIdEndDate() {
        return idEndDate;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getIdStartDate() {
        return idStartDate;
    }

    public String getNation() {
        return nation;
    }

    public String getReadImg() {
        return readImg;
    }

    public String getSex() {
        return sex;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setIdEndDate(String idEndDate) {
        this.idEndDate = idEndDate;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setIdStartDate(String idStartDate) {
        this.idStartDate = idStartDate;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setReadImg(String readImg) {
        this.readImg = readImg;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Each labelled line starts with a CRLF pair, so the output begins with a line break. The last
     * line joins the start and end dates with a hyphen, readImg is left out, and any null field
     * prints as the word null.
     */
    @Override
    public String toString() {
        return "\r\n姓        名：" + fullName +
                "\r\n性        别：" + sex +
                "\r\n名        族：" + nation +
                "\r\n出生日期：" + birthDate +
                "\r\n住        址：" + address +
                "\r\n身份 证号：" + idNum +
                "\r\n签发 机关：" + department +
                "\r\n有  效  期：" + idStartDate + "-" + idEndDate;
    }


    /**
     * Writes all ten fields, including readImg, in a fixed order that IdInfoEntity(Parcel) must
     * mirror. Adding a field means adding it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullName);
        dest.writeString(idNum);
        dest.writeString(idStartDate);
        dest.writeString(idEndDate);
        dest.writeString(address);
        dest.writeString(birthDate);
        dest.writeString(department);
        dest.writeString(nation);
        dest.writeString(sex);
        dest.writeString(readImg);
    }

    /**
     * Reads fields back in exactly the writeToParcel order. Reading out of order would, for
     * example, put the ID number into fullName without raising any error.
     */
    public IdInfoEntity(Parcel in) {
        fullName = in.readString();
        idNum = in.readString();
        idStartDate = in.readString();
        idEndDate = in.readString();
        address = in.readString();
        birthDate = in.readString();
        department = in.readString();
        nation = in.readString();
        sex = in.readString();
        readImg = in.readString();
    }

    /**
     * 0 declares that the parcel holds no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Framework entry point for unparcelling; newArray returns an array of the given size filled
     * with nulls.
     */
    public static final Parcelable.Creator<IdInfoEntity> CREATOR = new Parcelable.Creator<IdInfoEntity>() {
        public IdInfoEntity createFromParcel(Parcel in) {
            return new IdInfoEntity(in);
        }

        public IdInfoEntity[] newArray(int size) {
            return new IdInfoEntity[size];
        }
    };
}
