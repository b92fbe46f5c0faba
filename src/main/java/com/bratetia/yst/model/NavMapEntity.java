/*
 * Carries a map location, with its coordinates, zoom level, coordinate type, display name and
 * address, as a Parcelable; DGMapActivity takes one from its intent and hands it to MapFragment.
 */
package com.bratetia.yst.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NavMapEntity implements Parcelable {
    public double latitude;
    public double longitude;

    /**
     * 缩放级别
     */
    public int scale = 8;

    public String type  = "wgs84";

    public String name = "位置信息";

    public String address;

    /**
     * Leaves the defaults in place: zoom 8, type "wgs84", the default name, coordinates 0 and a
     * null address.
     */
    public NavMapEntity() {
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

    public static final Creator<NavMapEntity> CREATOR = new Creator<NavMapEntity>() {
        @Override
        public NavMapEntity createFromParcel(Parcel in) {
            return new NavMapEntity(in);
        }

        @Override
        public NavMapEntity[] newArray(int size) {
            return new NavMapEntity[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; swapping one step on either side shifts
     * every later field.
     */
    public NavMapEntity(Parcel parcel) {
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.scale = parcel.readInt();
        this.type = parcel.readString();
        this.name = parcel.readString();
        this.address = parcel.readString();
    }
}
