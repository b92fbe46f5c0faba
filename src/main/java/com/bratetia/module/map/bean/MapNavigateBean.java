/*
 * Parcelable holder for a map navigation target: latitude and longitude, a zoom scale, a
 * coordinate type, and a display name and address. The defaults are 8, "wgs84" and a fixed label.
 * writeToParcel and the Parcel constructor must keep the same field order, because CREATOR
 * rebuilds the bean by reading the fields back in that sequence.
 */
package com.bratetia.module.map.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class MapNavigateBean implements Parcelable {
    public static final Creator<MapNavigateBean> CREATOR = new Creator<MapNavigateBean>() {
        @Override
        public MapNavigateBean createFromParcel(Parcel parcel) {
            return new MapNavigateBean(parcel);
        }
        @Override
        public MapNavigateBean[] newArray(int size) {
            return new MapNavigateBean[size];
        }
    };
    public double latitude;
    public double longitude;
    /**
     * These defaults apply only to the no-arg constructor. The Parcel constructor overwrites every
     * field, so a null type or name written to the parcel comes back as null.
     */
    public int scale = 8;
    public String type = "wgs84";
    public String name = "位置信息";
    public String address;

    public MapNavigateBean() {
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeInt(this.scale);
        parcel.writeString(this.type);
        parcel.writeString(this.name);
        parcel.writeString(this.address);
    }

    public MapNavigateBean(Parcel parcel) {
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.scale = parcel.readInt();
        this.type = parcel.readString();
        this.name = parcel.readString();
        this.address = parcel.readString();
    }
}
