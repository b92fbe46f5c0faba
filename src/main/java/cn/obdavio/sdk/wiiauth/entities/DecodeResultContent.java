/*
 * Result of decoding an identity card: a return code, a message and the decoded card fields, moved
 * between processes as a Parcelable in that order and rebuilt by CREATOR.
 */
package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;

/**
 * 证件解码结果
 */
public class DecodeResultContent implements Parcelable {

    private int retCode;
    private String retMessage;
    private IdInfoEntity idInfoEntity;

    public DecodeResultContent() {
    }

    /**
     * Order must match writeToParcel: the int, then the string, then the nested entity.
     */
    protected DecodeResultContent(Parcel in) {
        retCode = in.readInt();
        retMessage = in.readString();
        // The nested card entity is rebuilt with its own class loader so its CREATOR can be found;
        // a null entity is written as a null marker and reads back as null.
        idInfoEntity = in.readParcelable(IdInfoEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(retCode);
        dest.writeString(retMessage);
        // flags pass through unchanged to the nested entity's own writeToParcel.
        dest.writeParcelable(idInfoEntity, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DecodeResultContent> CREATOR = new Creator<DecodeResultContent>() {
        @Override
        public DecodeResultContent createFromParcel(Parcel in) {
            return new DecodeResultContent(in);
        }

        @Override
        public DecodeResultContent[] newArray(int size) {
            return new DecodeResultContent[size];
        }
    };

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }

    public IdInfoEntity getIdInfoEntity() {
        return idInfoEntity;
    }

    public void setIdInfoEntity(IdInfoEntity idInfoEntity) {
        this.idInfoEntity = idInfoEntity;
    }
}
