/*
 * Carries one progress colour string for a navigation bar across Android components by writing it
 * to a Parcel and reading it back.
 */
package com.bratetia.module.model.config;

import android.os.Parcel;
import android.os.Parcelable;

public class BridgeNavBarConfigBean implements Parcelable {

    private String progressColor;

    public String getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(String progressColor) {
        this.progressColor = progressColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the single string that the Parcel constructor reads back, so a new field must be
     * added to both in the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.progressColor);
    }

    /**
     * This is the only constructor, so instances come from a Parcel, normally through CREATOR, and
     * a null colour that was written comes back as null.
     */
    public BridgeNavBarConfigBean(Parcel in) {
        this.progressColor = in.readString();
    }

    public static final Parcelable.Creator<BridgeNavBarConfigBean> CREATOR = new Parcelable.Creator<BridgeNavBarConfigBean>() {
        @Override
        public BridgeNavBarConfigBean createFromParcel(Parcel source) {
            return new BridgeNavBarConfigBean(source);
        }

        @Override
        public BridgeNavBarConfigBean[] newArray(int size) {
            return new BridgeNavBarConfigBean[size];
        }
    };
}
