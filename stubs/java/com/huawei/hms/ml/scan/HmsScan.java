/*
 * Stand-in for the HMS Scan Kit SDK (Huawei repository, not served): a decoded code as the scan
 * view reports it.
 */
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan extends HmsScanBase {

    public HmsScan(int scanType, String originalValue) {
        super(scanType, originalValue);
    }

    protected HmsScan(Parcel in) {
        super(in.readInt(), in.readString());
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in);
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
