/*
 * Holds the top navigation bar's style, here only the progress bar color string, and passes it
 * through a Parcel as part of AppConfigEntity.
 */
package com.bratetia.yst.model.config;

import android.os.Parcel;
import android.os.Parcelable;

public class AppNavBarConfig implements Parcelable {

    /**
     * 顶部进度条颜色
     */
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.progressColor);
    }

    /**
     * The only declared constructor reads the single string writeToParcel writes; the color text
     * is stored without any format check.
     */
    public AppNavBarConfig(Parcel in) {
        this.progressColor = in.readString();
    }

    public static final Creator<AppNavBarConfig> CREATOR = new Creator<AppNavBarConfig>() {
        @Override
        public AppNavBarConfig createFromParcel(Parcel source) {
            return new AppNavBarConfig(source);
        }

        @Override
        public AppNavBarConfig[] newArray(int size) {
            return new AppNavBarConfig[size];
        }
    };
}
