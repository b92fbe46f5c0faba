/*
 * Carries launch-screen settings (image or animation, link, colours, a skip button and its
 * placement, a countdown and a start/end window) and moves them between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle fields in exactly the same
 * order, and the four boxed fields are preceded by a presence byte so null survives the round
 * trip. equals and hashCode cover all sixteen fields, while toString leaves out the two button
 * offsets. The no-argument constructor plus setters build an instance by hand.
 */
package com.bratetia.module.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The parcel layout is defined only by writeToParcel and the Parcel constructor, so any added
 * field must be written and read in both, at the same position.
 */
public class LauncherConfigBean implements Parcelable {
    /**
     * Boxed so an unset size stays null instead of 0; parcelling keeps that difference through a
     * presence byte.
     */
    private Integer imageWidth;// 图片宽度
    private Integer imageHeight;// 图片高度
    private String image;// 图片地址
    private String lottie;// lottie动画地址
    private String url;// 跳转链接
    private String backgroundColor;// 背景色
    private String skippedBtnTitleColor;// 跳过按钮文字颜色
    private String statusBarStyle;// 状态栏样式
    private String skippedBtnTitle;// 跳过按钮文案
    private String skippedBtnBackgroundColor;// 跳过按钮背景色
    /**
     * Boxed like the image size, so an offset that was never given is null rather than 0.0.
     */
    private Float skippedBtnXOffset;// 按钮距边缘宽度
    private Float skippedBtnYOffset;// 按钮距边缘高度
    /**
     * Plain int, so it defaults to 0, which is Position.START_TOP; nothing here rejects values
     * outside 0 to 3.
     */
    private int skippedBtnPosition;// 按钮位置 [位置参考 Position]
    private int countdown;// 倒计时
    /**
     * Stored and compared as given; nothing checks that it comes after startDate.
     */
    private long endDate;// 结束时间（时间戳）
    private long startDate;// 开始时间（时间戳）

    /**
     * Used by Parcel to rebuild instances; it only delegates to the Parcel constructor.
     */
    public static final Creator<LauncherConfigBean> CREATOR = new Creator<LauncherConfigBean>() {
        @Override
        public LauncherConfigBean createFromParcel(Parcel in) {
            return new LauncherConfigBean(in);
        }

        @Override
        public LauncherConfigBean[] newArray(int size) {
            return new LauncherConfigBean[size];
        }
    };

    public LauncherConfigBean() {
    }

    /**
     * Reads fields back in the order writeToParcel wrote them; reordering either side shifts every
     * later value. For each boxed field a 0 byte means null and nothing more is read: imageWidth
     * null is written as byte 0 and read back as null, while 320 is written as byte 1 then int 320
     * and read back as 320.
     */
    public LauncherConfigBean(Parcel in) {
        if (in.readByte() == 0) {
            imageWidth = null;
        } else {
            imageWidth = in.readInt();
        }
        if (in.readByte() == 0) {
            imageHeight = null;
        } else {
            imageHeight = in.readInt();
        }
        image = in.readString();
        lottie = in.readString();
        url = in.readString();
        backgroundColor = in.readString();
        skippedBtnTitleColor = in.readString();
        statusBarStyle = in.readString();
        skippedBtnTitle = in.readString();
        skippedBtnBackgroundColor = in.readString();
        if (in.readByte() == 0) {
            skippedBtnXOffset = null;
        } else {
            skippedBtnXOffset = in.readFloat();
        }
        if (in.readByte() == 0) {
            skippedBtnYOffset = null;
        } else {
            skippedBtnYOffset = in.readFloat();
        }
        // Primitive fields are always present, so they are read without a marker byte.
        skippedBtnPosition = in.readInt();
        countdown = in.readInt();
        endDate = in.readLong();
        startDate = in.readLong();
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a 0 marker for null, or a 1 marker followed by the value; the Parcel constructor
        // depends on this exact layout.
        if (imageWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(imageWidth);
        }
        if (imageHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(imageHeight);
        }
        // writeString accepts null, so the string fields need no marker byte.
        dest.writeString(image);
        dest.writeString(lottie);
        dest.writeString(url);
        dest.writeString(backgroundColor);
        dest.writeString(skippedBtnTitleColor);
        dest.writeString(statusBarStyle);
        dest.writeString(skippedBtnTitle);
        dest.writeString(skippedBtnBackgroundColor);
        if (skippedBtnXOffset == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(skippedBtnXOffset);
        }
        if (skippedBtnYOffset == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(skippedBtnYOffset);
        }
        dest.writeInt(skippedBtnPosition);
        dest.writeInt(countdown);
        dest.writeLong(endDate);
        dest.writeLong(startDate);
    }

    /**
     * Values for skippedBtnPosition; the class only stores the number and never checks it against
     * these.
     */
    public interface Position {
        int START_TOP = 0;
        int END_TOP = 1;
        int END_BOTTOM = 2;
        int STAT_BOTTOM = 3;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getCountdown() {
        return countdown;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getImage() {
        return image;
    }

    /**
     * May return null when no height was set or none was parcelled.
     */
    public Integer getImageHeight() {
        return imageHeight;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    public String getLottie() {
        return lottie;
    }

    public String getSkippedBtnBackgroundColor() {
        return skippedBtnBackgroundColor;
    }

    /**
     * Returns the raw int, to be compared against the Position constants.
     */
    public int getSkippedBtnPosition() {
        return skippedBtnPosition;
    }

    public String getSkippedBtnTitle() {
        return skippedBtnTitle;
    }

    public String getSkippedBtnTitleColor() {
        return skippedBtnTitleColor;
    }

    public Float getSkippedBtnXOffset() {
        return skippedBtnXOffset;
    }

    public Float getSkippedBtnYOffset() {
        return skippedBtnYOffset;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public String getUrl() {
        return url;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setLottie(String lottie) {
        this.lottie = lottie;
    }

    public void setSkippedBtnBackgroundColor(String skippedBtnBackgroundColor) {
        this.skippedBtnBackgroundColor = skippedBtnBackgroundColor;
    }

    public void setSkippedBtnPosition(int skippedBtnPosition) {
        this.skippedBtnPosition = skippedBtnPosition;
    }

    public void setSkippedBtnTitle(String skippedBtnTitle) {
        this.skippedBtnTitle = skippedBtnTitle;
    }

    public void setSkippedBtnTitleColor(String skippedBtnTitleColor) {
        this.skippedBtnTitleColor = skippedBtnTitleColor;
    }

    public void setSkippedBtnXOffset(Float skippedBtnXOffset) {
        this.skippedBtnXOffset = skippedBtnXOffset;
    }

    public void setSkippedBtnYOffset(Float skippedBtnYOffset) {
        this.skippedBtnYOffset = skippedBtnYOffset;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // The x and y offsets are not included, so two instances that differ only there print the
        // same text.
        return "LauncherConfigBean{" +
                "imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", image='" + image + '\'' +
                ", lottie='" + lottie + '\'' +
                ", url='" + url + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", skippedBtnTitleColor='" + skippedBtnTitleColor + '\'' +
                ", statusBarStyle='" + statusBarStyle + '\'' +
                ", skippedBtnTitle='" + skippedBtnTitle + '\'' +
                ", skippedBtnBackgroundColor='" + skippedBtnBackgroundColor + '\'' +
                ", skippedBtnPosition=" + skippedBtnPosition +
                ", countdown=" + countdown +
                ", endDate=" + endDate +
                ", startDate=" + startDate +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof lets a subclass instance compare equal, and a null argument returns false
        // here.
        if (!(obj instanceof LauncherConfigBean)) return false;
        LauncherConfigBean that = (LauncherConfigBean) obj;
        // Objects.equals makes null equal only to null; for the Float offsets it uses
        // Float.equals, so NaN equals NaN but 0.0f and -0.0f differ.
        return skippedBtnPosition == that.skippedBtnPosition && countdown == that.countdown && endDate == that.endDate && startDate == that.startDate && Objects.equals(imageWidth, that.imageWidth) && Objects.equals(imageHeight, that.imageHeight) && Objects.equals(image, that.image) && Objects.equals(lottie, that.lottie) && Objects.equals(url, that.url) && Objects.equals(backgroundColor, that.backgroundColor) && Objects.equals(skippedBtnTitleColor, that.skippedBtnTitleColor) && Objects.equals(statusBarStyle, that.statusBarStyle) && Objects.equals(skippedBtnTitle, that.skippedBtnTitle) && Objects.equals(skippedBtnBackgroundColor, that.skippedBtnBackgroundColor) && Objects.equals(skippedBtnXOffset, that.skippedBtnXOffset) && Objects.equals(skippedBtnYOffset, that.skippedBtnYOffset);
    }

    @Override
    public int hashCode() {
        // Hashes the same sixteen fields that equals compares, so equal instances get equal hash
        // codes.
        return Objects.hash(imageWidth, imageHeight, image, lottie, url, backgroundColor, skippedBtnTitleColor, statusBarStyle, skippedBtnTitle, skippedBtnBackgroundColor, skippedBtnXOffset, skippedBtnYOffset, skippedBtnPosition, countdown, endDate, startDate);
    }
}
