/*
 * Models a share request as a target string, an int scene, an extension type string and a
 * ShareData payload whose public fields cover text, image, music, video, webpage, file and
 * mini-program content. Only ShareData is Parcelable, so the payload on its own can travel through
 * an Android Parcel, while the outer object only exposes getters. The nested Type, Scene and
 * Target annotation interfaces hold the named constants for these values; source retention drops
 * the annotations at compile time but leaves their constants usable in code.
 */
package com.bratetia.module.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class BridgeShareParam {

    /** 分享数据 */
    private ShareData data;
    /** 分享场景 0会话/好友 */
    private int scene;
    /** 分享目标 如微信qq等 */
    private String target;
    /** 为了扩展字段，暂未在文档体现 */
    private String type;

    public ShareData getData() {
        return data;
    }

    /**
     * Scene constants overlap between targets (SESSION and QQ are both 0), so this number only
     * means something together with getTarget().
     */
    public int getScene() {
        return scene;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }

    /**
     * The only constructor reads from a Parcel, and that reader and writeToParcel must list the
     * fields in identical order.
     */
    @Keep
    public static class ShareData implements Parcelable{
        /** 分享内容类型 */
        public String type;
        /** 分享文本 */
        public String text;
        /** 分享标题，长度不能超过127，WxMiniProgram类型不能超过127 */
        public String title;
        /** 图片类型分享使用，分享图片 base64 编码字符串, 如果没有传递
        imageUrl，则 imageData 需要转成最大长度不大于 64KB 字符，否则质量会比较差 */
        public String imageData;
        /** 图片类型分享使用，分享图片 Url，支持图片 http/https 地址，支持本
        地文件 */
        public String imageUrl;
        /** 分享文本描述 */
        public String description;
        /** 分享缩略图，base64 的数据 */
        public String thumbData;
        /** 分享缩略图，图片地址 URL，支持图片 http/https 地址，支持本地文
        件 */
        public String thumbUrl;
        /** 歌曲分享链接 */
        public String musicUrl;
        /** 歌曲数据分享 url */
        public String musicDataUrl;
        /** 低带宽环境下歌曲数据分享 url，可选 */
        public String musicLowBandDataUrl;
        /** 本字段已废弃，请传 videoLowBandUrl */
        public String videoUrl;
        /** 视频链接 */
        public String videoLowBandUrl;
        /** 网页分享链接 */
        public String webpageUrl;
        /** 分享图高清数据，gif 动图只支持 Base64 形式，否则只能分享 gif 第
        一帧，Base64 编码字符串, 如果没有传递 hdImageData 则 imageData 需要转
        成最大长度不大于 10M 的字符，否则质量会比较差 */
        public String hdImageData;
        /** 微信小程序用户名称 */
        public String userName;
        /** 微信小程序路径 */
        public String path;
        /** 携带 shareTicket，默认不带 */
        public Boolean withShareTicket;
        /** 禁止转发，默认不禁止 */
        public Boolean disableForward;
        /** 微信小程序类型 0 正式版，1 开发版，2 体验版 */
        public int miniprogramType;
        /** 用户文件基数据 */
        public String fileData;
        /**微信小程序 网页链接地址 */
        public String url;
        /**微信小程序 v3brige 参数 */
        public String flashUrl;
        /**
         * Parcel fields have no names, only positions: reading title before text, for example,
         * would put the text value into title and shift every later field.
         */
        public ShareData(Parcel in) {
            type = in.readString();
            text = in.readString();
            title = in.readString();
            imageData = in.readString();
            imageUrl = in.readString();
            description = in.readString();
            thumbData = in.readString();
            thumbUrl = in.readString();
            musicUrl = in.readString();
            musicDataUrl = in.readString();
            musicLowBandDataUrl = in.readString();
            videoUrl = in.readString();
            videoLowBandUrl = in.readString();
            webpageUrl = in.readString();
            hdImageData = in.readString();
            userName = in.readString();
            path = in.readString();
            // Tri-state decoding: byte 0 gives null, 1 gives true, and any other value, including
            // the 2 written for false, gives false.
            byte tmpWithShareTicket = in.readByte();
            withShareTicket = tmpWithShareTicket == 0 ? null : tmpWithShareTicket == 1;
            byte tmpDisableForward = in.readByte();
            disableForward = tmpDisableForward == 0 ? null : tmpDisableForward == 1;
            // An int needs no null marker, so it is read directly between the two flag bytes and
            // the last three strings.
            miniprogramType = in.readInt();
            fileData = in.readString();
            url = in.readString();
            flashUrl = in.readString();
        }

        /**
         * writeString accepts null and readString returns it as null, so unset string fields
         * survive the round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(text);
            dest.writeString(title);
            dest.writeString(imageData);
            dest.writeString(imageUrl);
            dest.writeString(description);
            dest.writeString(thumbData);
            dest.writeString(thumbUrl);
            dest.writeString(musicUrl);
            dest.writeString(musicDataUrl);
            dest.writeString(musicLowBandDataUrl);
            dest.writeString(videoUrl);
            dest.writeString(videoLowBandUrl);
            dest.writeString(webpageUrl);
            dest.writeString(hdImageData);
            dest.writeString(userName);
            dest.writeString(path);
            // 0 表示 null，1 表示 true，2 表示 false
            dest.writeByte((byte) (withShareTicket == null ? 0 : withShareTicket ? 1 : 2));
            // Same null/true/false byte encoding as the line above, decoded by the matching
            // readByte in the constructor.
            dest.writeByte((byte) (disableForward == null ? 0 : disableForward ? 1 : 2));
            dest.writeInt(miniprogramType);
            dest.writeString(fileData);
            dest.writeString(url);
            dest.writeString(flashUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel looks up this static CREATOR to rebuild ShareData, for example in the
         * readParcelable calls of BridgeShareWebParam.ShareEntity.
         */
        public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
            @Override
            public ShareData createFromParcel(Parcel in) {
                return new ShareData(in);
            }

            @Override
            public ShareData[] newArray(int size) {
                return new ShareData[size];
            }
        };
    }

    /**
     * Content-type strings such as "image" or "miniProgram".
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{
        String IMAGE = "image";
        String TEXT = "text";
        String AUDIO = "audio";
        String VIDEO = "video";
        String FILE = "file";
        String MINI_PROGRAM = "miniProgram";
        String WEBPAGE = "webpage";
        String MP = "mp";
    }

    /**
     * Values restart per target: TIME_LINE and Q_ZONE share 1, and FAVORITE (2) exists only in the
     * first group.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Scene {
        int SESSION = 0;//微信--会话
        int TIME_LINE = 1;//微信--朋友圈
        int FAVORITE = 2;//微信--收藏
        int QQ = 0;//QQ--好友
        int Q_ZONE = 1;//QQ--空间
    }

    /**
     * Target identifiers as lowercase strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Target{
        String WECHAT = "wechat";
        String QQ = "qq";
        String DINGTALK = "dingtalk";
    }
}
