/*
 * Holds one app version record (changelog, title, download URL, version string, upgrade type,
 * timing values and a market list) and passes it between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the ten fields in the same order and with
 * matching types, so a new field has to be added at the same position in both. The int upgradeType
 * is compared with the UpgradeType constants by the three is...Upgrade checks.
 */
package com.bratetia.module.upgrade.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Objects;

@Keep
public class AppVersionBean implements Parcelable {

    private String changelog;
    private long interval;
    private int times;
    private String title;
    private long updateTime;
    private String updateUrl;
    private int upgradeType;
    private String version;
    private boolean updateInMarket;
    private ArrayList<String> marketList;

    public AppVersionBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A mismatch in order or type
     * shifts every later value without raising an error.
     */
    public AppVersionBean(Parcel in) {
        changelog = in.readString();
        interval = in.readLong();
        times = in.readInt();
        title = in.readString();
        updateTime = in.readLong();
        updateUrl = in.readString();
        upgradeType = in.readInt();
        version = in.readString();
        // The boolean travels as a byte. Any nonzero byte reads as true, which matches the 1 or 0
        // written in writeToParcel.
        updateInMarket = in.readByte() != 0;
        // Pairs with writeStringList in writeToParcel. A null list written there comes back as
        // null, not as an empty list.
        marketList = in.createStringArrayList();
    }

    /**
     * The Parcelable framework uses this creator to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Creator<AppVersionBean> CREATOR = new Creator<AppVersionBean>() {
        @Override
        public AppVersionBean createFromParcel(Parcel in) {
            return new AppVersionBean(in);
        }

        @Override
        public AppVersionBean[] newArray(int size) {
            return new AppVersionBean[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AppVersionBean)){
            return false;
        }
        AppVersionBean bean =  (AppVersionBean)obj;
        // Compares all ten fields. Objects.equals treats two null strings or lists as equal and
        // does not throw on null.
        return interval == bean.interval &&
                times == bean.times &&
                updateTime == bean.updateTime &&
                upgradeType == bean.upgradeType &&
                updateInMarket == bean.updateInMarket &&
                Objects.equals(changelog, bean.changelog) &&
                Objects.equals(title, bean.title) &&
                Objects.equals(updateUrl, bean.updateUrl) &&
                Objects.equals(marketList, bean.marketList) &&
                Objects.equals(version, bean.version);
    }

    public String getChangelog() {
        return changelog;
    }

    public long getInterval() {
        return interval;
    }

    public ArrayList<String> getMarketList() {
        return marketList;
    }

    public int getTimes() {
        return times;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        // Hashes every field except marketList. Equal beans still get equal hashes, but beans that
        // differ only in their market lists collide.
        return Objects.hash(changelog, interval, times, title, updateTime, updateUrl, upgradeType, version, updateInMarket);
    }

    /**
     * The three upgrade checks compare against the UpgradeType constants. A value outside 0 to 2
     * makes all three return false.
     */
    public boolean isForceUpgrade() {
        return UpgradeType.FORCE == upgradeType;
    }

    public boolean isNoneUpgrade() {
        return upgradeType == UpgradeType.NONE;
    }

    public boolean isRecommendUpgrade() {
        return UpgradeType.RECOMMEND == upgradeType;
    }

    public boolean isUpdateInMarket() {
        return updateInMarket;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setMarketList(ArrayList<String> marketList) {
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
        return "AppVersionBean{" +
                "changelog='" + changelog + '\'' +
                ", interval=" + interval +
                ", times=" + times +
                ", title='" + title + '\'' +
                ", updateTime=" + updateTime +
                ", updateUrl='" + updateUrl + '\'' +
                ", upgradeType=" + upgradeType +
                ", version='" + version + '\'' +
                ", updateInMarket=" + updateInMarket +
                ", marketList=" + marketList +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(changelog);
        dest.writeLong(interval);
        dest.writeInt(times);
        dest.writeString(title);
        dest.writeLong(updateTime);
        dest.writeString(updateUrl);
        dest.writeInt(upgradeType);
        dest.writeString(version);
        // Written as 1 or 0 so the constructor can rebuild the boolean with a nonzero test.
        dest.writeByte((byte) (updateInMarket ? 1 : 0));
        dest.writeStringList(marketList);
    }

    /**
     * The values stored in upgradeType: 0 for no upgrade, 1 for a forced upgrade and 2 for a
     * recommended one.
     */
    public interface UpgradeType {
        int NONE = 0;
        int FORCE = 1;
        int RECOMMEND = 2;
    }
}
