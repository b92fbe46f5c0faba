/*
 * Carries one group notice (content, uuid, time, a never-show flag and team id) and moves it
 * across Parcels. writeToParcel and the Parcel constructor must keep the same field order, since a
 * Parcel stores values by position with no names. CREATOR rebuilds instances through that
 * constructor.
 */
package com.bratetia.module.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DGGroupNotice implements Parcelable {
    private String content;
    private String uuid;
    private long time;
    private boolean neverShow;
    private String teamId;

    public DGGroupNotice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getTeamId() {
        return teamId;
    }

    public long getTime() {
        return time;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isNeverShow() {
        return neverShow;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNeverShow(boolean neverShow) {
        this.neverShow = neverShow;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    // 序列化
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here is content, uuid, time, flag, teamId; a new field must be added at the
        // same spot in the Parcel constructor.
        parcel.writeString(content);
        parcel.writeString(uuid);
        parcel.writeLong(time);
        // The flag goes out as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (neverShow ? 1 : 0));
        parcel.writeString(teamId);
    }


    // 反序列化
    public DGGroupNotice(Parcel in) {
        content = in.readString();
        uuid = in.readString();
        time = in.readLong();
        // Any nonzero byte reads as true, matching the 1 written above.
        neverShow = in.readByte() != 0;
        teamId = in.readString();
    }

    /**
     * newArray returns a null-filled array of the requested size for Parcel's array reads.
     */
    public static final Creator<DGGroupNotice> CREATOR = new Creator<DGGroupNotice>() {
        @Override
        public DGGroupNotice createFromParcel(Parcel in) {
            return new DGGroupNotice(in);
        }

        @Override
        public DGGroupNotice[] newArray(int size) {
            return new DGGroupNotice[size];
        }
    };
}
