/*
 * Holds the colour strings, shadow image and translucency value that style a home tab bar, and
 * moves them across a Parcel. The only constructor reads from a Parcel, so instances come from
 * CREATOR, for example when HomePageConfigBean reads its tabBarStyle. The setters then change
 * fields in place. equals and hashCode cover all eight fields, so two styles with the same values
 * compare equal.
 */
package com.bratetia.module.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class HomeTabMenuConfigBean implements Parcelable {

    private String backgroundColor;
    private String titleColor;
    private String titleSelectedColor;
    private String iconColor;
    private String iconSelectedColor;
    private String shadowColor;
    private String shadowImage;
    /**
     * Stored as an int rather than a boolean; nothing here limits it to 0 or 1, so any int
     * survives the Parcel round trip.
     */
    private int translucent;

    /**
     * Reads seven strings and then one int, in the same order writeToParcel writes them;
     * reordering either side shifts every field that follows.
     */
    public HomeTabMenuConfigBean(Parcel in) {
        backgroundColor = in.readString();
        titleColor = in.readString();
        titleSelectedColor = in.readString();
        iconColor = in.readString();
        iconSelectedColor = in.readString();
        shadowColor = in.readString();
        shadowImage = in.readString();
        translucent = in.readInt();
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

    /**
     * The order of these writes is the format shared with the Parcel constructor, so a new field
     * must be appended to both at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backgroundColor);
        dest.writeString(titleColor);
        dest.writeString(titleSelectedColor);
        dest.writeString(iconColor);
        dest.writeString(iconSelectedColor);
        dest.writeString(shadowColor);
        dest.writeString(shadowImage);
        dest.writeInt(translucent);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HomeTabMenuConfigBean)) {
            return false;
        }
        HomeTabMenuConfigBean o = (HomeTabMenuConfigBean) obj;
        // Compares the int first, then each string with Objects.equals, so two null colours count
        // as equal.
        return this.translucent == o.translucent &&Objects.equals(this.backgroundColor, o.backgroundColor) && Objects.equals(this.titleColor, o.titleColor) &&
                Objects.equals(this.titleSelectedColor, o.titleSelectedColor) && Objects.equals(this.iconColor, o.iconColor) &&
                Objects.equals(this.iconSelectedColor, o.iconSelectedColor) && Objects.equals(this.shadowColor, o.shadowColor) && Objects.equals(this.shadowImage, o.shadowImage);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal styles get equal hash codes,
        // as HashMap and HashSet require.
        return Objects.hash(backgroundColor, titleColor, titleSelectedColor, iconColor, iconSelectedColor, shadowColor, shadowImage, translucent);
    }


    /**
     * Used by readParcelable to rebuild instances from the Parcel constructor.
     */
    public static final Creator<HomeTabMenuConfigBean> CREATOR = new Creator<HomeTabMenuConfigBean>() {
        @Override
        public HomeTabMenuConfigBean createFromParcel(Parcel in) {
            return new HomeTabMenuConfigBean(in);
        }

        @Override
        public HomeTabMenuConfigBean[] newArray(int size) {
            return new HomeTabMenuConfigBean[size];
        }
    };
}
