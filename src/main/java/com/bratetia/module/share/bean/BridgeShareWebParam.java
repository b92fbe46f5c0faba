/*
 * Describes a share request as a Parcelable tree: BridgeShareWebParam holds a scene string and a
 * ShareEntity, which holds title, description, link, icon and copy link, an optional MinAppEntity
 * and one BridgeShareParam.ShareData per scene slot. Each class writes its fields to a Parcel and
 * reads them back in its Parcel constructor in the same order, and nested objects go through
 * writeParcelable and readParcelable with their own CREATOR. Public no-arg constructors let
 * callers build instances by assigning the public fields.
 */
package com.bratetia.module.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class BridgeShareWebParam implements Parcelable{

    /*
     * 分享场景，参见 Scene
     */
    public String scene;

    /*
     * 分享内容对象
     */
    public ShareEntity data;

    /**
     * Scene values are distinct strings, unlike the overlapping ints of BridgeShareParam.Scene.
     */
    public interface Scene{
        String WX_SESSION = "WXSession";
        String WX_TIME_LINE = "WXTimeline";
        String Q_ZONE = "QZone";
        String QQ = "QQ";
    }

    /**
     * Leaves both fields null for the caller to assign directly.
     */
    public BridgeShareWebParam(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scene);
        // writeParcelable stores the object's class name before its fields, or a null marker, so a
        // null data comes back as null.
        dest.writeParcelable(data, flags);
    }

    public BridgeShareWebParam(Parcel in) {
        scene = in.readString();
        // ShareEntity's class loader resolves the stored class name; reading must follow the write
        // order, scene first.
        data = in.readParcelable(ShareEntity.class.getClassLoader());
    }

    public static final Creator<BridgeShareWebParam> CREATOR = new Creator<BridgeShareWebParam>() {
        @Override
        public BridgeShareWebParam createFromParcel(Parcel in) {
            return new BridgeShareWebParam(in);
        }

        @Override
        public BridgeShareWebParam[] newArray(int size) {
            return new BridgeShareWebParam[size];
        }
    };

    /**
     * Mini-program reference, written and read as xcx_id, path, then type.
     */
    @Keep
    public static class MinAppEntity implements Parcelable{

        /**
         * 微信小程序 originId
         */
        public String xcx_id;

        /**
         * 微信小程序 path
         */
        public String path;

        /**
         * 小程序版本 0 ：调用未指定分享目标即默认短信，短信中引用的小程序打开为正式版
         * 1 ：调用未指定分享目标即默认短信，短信中引用的小程序打开为测试版
         * 2 ：调用未指定分享目标即默认短信，短信中引用的小程序打开为开发版
         */
        public int type;

        public MinAppEntity(){
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(xcx_id);
            dest.writeString(path);
            // type is an int, so an unset value travels as 0, the first version listed above.
            dest.writeInt(type);
        }

        public MinAppEntity(Parcel in) {
            xcx_id = in.readString();
            path = in.readString();
            type = in.readInt();
        }

        public static final Creator<MinAppEntity> CREATOR = new Creator<MinAppEntity>() {
            @Override
            public MinAppEntity createFromParcel(Parcel in) {
                return new MinAppEntity(in);
            }

            @Override
            public MinAppEntity[] newArray(int size) {
                return new MinAppEntity[size];
            }
        };
    }

    /**
     * Common share fields plus one optional ShareData per slot (wxsession, wxtimeline, wxfavorite,
     * qq, qzone); any nested object may be null.
     */
    @Keep
    public static class ShareEntity implements Parcelable{
        /**
         * 标题
         */
        public String title;

        /**
         * 描述
         */
        public String desc;

        /**
         * h5链接
         */
        public String url;

        /**
         * 分享的缩略图链接
         */
        public String icon;

        public MinAppEntity xcxMsg;

        /**
         * 复制的链接
         */
        public String copyUrl;

        public BridgeShareParam.ShareData wxsession;

        public BridgeShareParam.ShareData wxtimeline;

        public BridgeShareParam.ShareData wxfavorite;

        public BridgeShareParam.ShareData qq;

        public BridgeShareParam.ShareData qzone;

        public ShareEntity(){

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order is four strings, xcxMsg, copyUrl, then the five ShareData slots; each nested
         * object serializes itself through its own writeToParcel.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(desc);
            dest.writeString(url);
            dest.writeString(icon);
            dest.writeParcelable(xcxMsg, flags);
            dest.writeString(copyUrl);
            dest.writeParcelable(wxsession, flags);
            dest.writeParcelable(wxtimeline, flags);
            dest.writeParcelable(wxfavorite, flags);
            dest.writeParcelable(qq, flags);
            dest.writeParcelable(qzone, flags);
        }

        /**
         * Mirrors writeToParcel step for step; swapping two readParcelable calls here would swap
         * slots, e.g. qq data landing in qzone.
         */
        public ShareEntity(Parcel in) {
            title = in.readString();
            desc = in.readString();
            url = in.readString();
            icon = in.readString();
            xcxMsg = in.readParcelable(MinAppEntity.class.getClassLoader());
            copyUrl = in.readString();
            wxsession = in.readParcelable(BridgeShareParam.ShareData.class.getClassLoader());
            wxtimeline = in.readParcelable(BridgeShareParam.ShareData.class.getClassLoader());
            wxfavorite = in.readParcelable(BridgeShareParam.ShareData.class.getClassLoader());
            qq = in.readParcelable(BridgeShareParam.ShareData.class.getClassLoader());
            qzone = in.readParcelable(BridgeShareParam.ShareData.class.getClassLoader());
        }

        /**
         * Lets readParcelable in BridgeShareWebParam rebuild this entity.
         */
        public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
            @Override
            public ShareEntity createFromParcel(Parcel in) {
                return new ShareEntity(in);
            }

            @Override
            public ShareEntity[] newArray(int size) {
                return new ShareEntity[size];
            }
        };
    }
}
