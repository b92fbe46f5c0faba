/*
 * Describes an available app update: version, title, changelog, download URL, upgrade type, timing
 * values, and whether to update through app markets. It is Parcelable so it can be passed between
 * Android components. writeToParcel and the Parcel constructor serialise the fields in the same
 * fixed order, and CREATOR connects that constructor to the platform's unpacking. The is...Upgrade
 * helpers classify upgradeType against the UpgradeType constants.
 */
package com.bratetia.yst.model.version;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class VersionEntity implements Parcelable {
    private String changelog;
    private long   interval;
    private int    times;
    private String title;
    private long   updateTime;
    private String updateUrl;
    private int    upgradeType;
    private String version;

    private boolean     updateInMarket;
    private List<String> marketList;

    /**
     * Leaves every field at its Java default, so upgradeType is 0 and isNoneUpgrade reports true
     * until a setter or deserialiser fills it.
     */
    public VersionEntity() {

    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * supplies typed arrays for the platform.
     */
    public static final Parcelable.Creator<VersionEntity> CREATOR = new Parcelable.Creator<VersionEntity>() {
        public VersionEntity createFromParcel(Parcel source) {
            return new VersionEntity(source);
        }

        public VersionEntity[] newArray(int size) {
            return new VersionEntity[size];
        }
    };

    /**
     * Values for upgradeType; the is...Upgrade helpers compare against the same literals, so any
     * value outside 0 to 2 makes all three return false.
     */
    public interface UpgradeType {
        /**
         * 0表示无需升级
         */
        int NONE = 0;
        /**
         * 1表示提示强制升级
         */
        int FORCE = 1;
        /**
         * 2表示提示建议升级
         */
        int RECOMMEND = 2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VersionEntity)) return false;
        VersionEntity that = (VersionEntity) o;
        // Compares every field, including marketList by list equality.
        return interval == that.interval && times == that.times && updateTime == that.updateTime && upgradeType == that.upgradeType && updateInMarket == that.updateInMarket && Objects.equals(changelog, that.changelog) && Objects.equals(title, that.title) && Objects.equals(updateUrl, that.updateUrl) && Objects.equals(marketList, that.marketList) && Objects.equals(version, that.version);
    }

    @Override
    public int hashCode() {
        // marketList is left out of the hash; equal entities still hash alike, so the equals
        // contract holds, but entities that differ only in markets share a hash.
        return Objects.hash(changelog, interval, times, title, updateTime, updateUrl, upgradeType, version, updateInMarket);
    }

    public String getChangelog() {
        return this.changelog;
    }

    /**
     * 返回推荐升级间隔
     */
    public long getInterval() {
        return this.interval;
    }

    public List<String> getMarketList() {
        return this.marketList;
    }


    public int getTimes() {
        return this.times;
    }

    public String getTitle() {
        return this.title;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUpdateUrl() {
        return this.updateUrl;
    }

    public int getUpgradeType() {
        return this.upgradeType;
    }


    public String getVersion() {
        return this.version;
    }

    public boolean isForceUpgrade() {
        return 1 == this.upgradeType;
    }

    public boolean isNoneUpgrade() {
        return this.upgradeType == 0;
    }

    public boolean isRecommendUpgrade() {
        return 2 == this.upgradeType;
    }

    public boolean isUpdateInMarket() {
        return this.updateInMarket;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    /**
     * 设置推荐升级间隔
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setMarketList(List<String> marketList) {
        this.marketList = marketList;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateInMarket(boolean updateInMarket) {
        this.updateInMarket = updateInMarket;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }


    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "VersionEntity{changelog='" + this.changelog + '\'' + ", interval=" + this.interval + ", times=" + this.times + ", title='" + this.title + '\'' + ", updateTime=" + this.updateTime + ", updateUrl='" + this.updateUrl + '\'' + ", upgradeType=" + this.upgradeType + ", version='" + this.version + '\'' + ", updateInMarket=" + this.updateInMarket + ", marketList=" + this.marketList + '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.changelog);
        dest.writeLong(this.interval);
        dest.writeInt(this.times);
        dest.writeString(this.title);
        dest.writeLong(this.updateTime);
        dest.writeString(this.updateUrl);
        dest.writeInt(this.upgradeType);
        dest.writeString(this.version);
        // The flag travels as byte 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte((byte) (this.updateInMarket ? 1 : 0));
        // A null list is written as a marker and read back as null; otherwise it comes back as a
        // new ArrayList.
        dest.writeStringList(this.marketList);
    }

    public VersionEntity(Parcel in) {
        this.changelog = in.readString();
        this.interval = in.readLong();
        this.times = in.readInt();
        this.title = in.readString();
        this.updateTime = in.readLong();
        this.updateUrl = in.readString();
        this.upgradeType = in.readInt();
        this.version = in.readString();
        this.updateInMarket = in.readByte() != 0;
        this.marketList = in.createStringArrayList();
    }
}
