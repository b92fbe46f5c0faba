/*
 * Describes the bottom tab bar's look: background, title and icon colors for normal and selected
 * states, shadow color and image, and a translucent int. Fields are parcelled one by one in
 * declaration order, and equals and hashCode compare all eight by value, which lets
 * HomePageTabConfigEntity compare whole tab configurations in its own equals and hashCode.
 */
package com.bratetia.yst.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class HomePageTabBar implements Parcelable {
    private String backgroundColor;
    private String titleColor;
    private String titleSelectedColor;
    private String iconColor;
    private String iconSelectedColor;
    private String shadowColor;
    private String shadowImage;
    private int translucent;

    /**
     * The only declared constructor reads from a Parcel: the seven strings first, then
     * translucent, mirroring writeToParcel.
     */
    public HomePageTabBar(Parcel in) {
        this.backgroundColor = in.readString();
        this.titleColor = in.readString();
        this.titleSelectedColor = in.readString();
        this.iconColor = in.readString();
        this.iconSelectedColor = in.readString();
        this.shadowColor = in.readString();
        this.shadowImage = in.readString();
        this.translucent = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than a class check means a subclass instance can compare equal to a
        // plain one.
        if (!(o instanceof HomePageTabBar)) return false;
        HomePageTabBar tabBar = (HomePageTabBar) o;
        // Equal when translucent matches and each string is equal or both null; for example, two
        // bars differing only in shadowImage are not equal.
        return translucent == tabBar.translucent && Objects.equals(backgroundColor, tabBar.backgroundColor) && Objects.equals(titleColor, tabBar.titleColor) && Objects.equals(titleSelectedColor, tabBar.titleSelectedColor) && Objects.equals(iconColor, tabBar.iconColor) && Objects.equals(iconSelectedColor, tabBar.iconSelectedColor) && Objects.equals(shadowColor, tabBar.shadowColor) && Objects.equals(shadowImage, tabBar.shadowImage);
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getIconColor() {
        return iconColor;
    }

    public String getIconSelectedColor() {
        return iconSelectedColor;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public String getShadowImage() {
        return shadowImage;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTitleSelectedColor() {
        return titleSelectedColor;
    }

    public int getTranslucent() {
        return translucent;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields equals checks, so equal bars hash alike; a setter call
        // after a bar is stored in a hash set or used as a map key changes its hash.
        return Objects.hash(backgroundColor, titleColor, titleSelectedColor, iconColor, iconSelectedColor, shadowColor, shadowImage, translucent);
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconSelectedColor(String iconSelectedColor) {
        this.iconSelectedColor = iconSelectedColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowImage(String shadowImage) {
        this.shadowImage = shadowImage;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSelectedColor(String titleSelectedColor) {
        this.titleSelectedColor = titleSelectedColor;
    }

    public void setTranslucent(int translucent) {
        this.translucent = translucent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString keeps null strings as null on the reading side, so unset colors stay unset.
        dest.writeString(this.backgroundColor);
        dest.writeString(this.titleColor);
        dest.writeString(this.titleSelectedColor);
        dest.writeString(this.iconColor);
        dest.writeString(this.iconSelectedColor);
        dest.writeString(this.shadowColor);
        dest.writeString(this.shadowImage);
        // translucent goes last as an int and must stay the last read in the constructor.
        dest.writeInt(this.translucent);
    }

    public static final Creator<HomePageTabBar> CREATOR = new Creator<HomePageTabBar>() {
        @Override
        public HomePageTabBar createFromParcel(Parcel source) {
            return new HomePageTabBar(source);
        }

        @Override
        public HomePageTabBar[] newArray(int size) {
            return new HomePageTabBar[size];
        }
    };
}
