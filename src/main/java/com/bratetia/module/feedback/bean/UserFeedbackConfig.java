/*
 * Parcelable settings for a user-feedback feature: three nullable on/off flags, a submit page URL,
 * and page rules holding a whitelist and a blacklist of strings. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: three flag bytes, then the URL, then the
 * nested rules. The nested rules object writes its two lists the same way. @Keep stops code
 * shrinking from removing or renaming these classes and their members.
 */
package com.bratetia.module.feedback.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserFeedbackConfig implements Parcelable {
    /**
     * Boolean rather than boolean, so "not configured" (null) survives parceling as a value
     * separate from false.
     */
    private Boolean enableScreenshot;

    private Boolean enableFeedbackButton;

    private Boolean allowEditImage;

    private String submitPageUrl;

    private EffectivePageRules effectivePageRules;

    /**
     * Leaves every field null.
     */
    public UserFeedbackConfig() {
    }


    public Boolean getAllowEditImage() {
        return allowEditImage;
    }

    public EffectivePageRules getEffectivePageRules() {
        return effectivePageRules;
    }

    public Boolean getEnableFeedbackButton() {
        return enableFeedbackButton;
    }

    public Boolean getEnableScreenshot() {
        return enableScreenshot;
    }

    public String getSubmitPageUrl() {
        return submitPageUrl;
    }

    public void setAllowEditImage(Boolean allowEditImage) {
        this.allowEditImage = allowEditImage;
    }

    public void setEffectivePageRules(EffectivePageRules effectivePageRules) {
        this.effectivePageRules = effectivePageRules;
    }

    public void setEnableFeedbackButton(Boolean enableFeedbackButton) {
        this.enableFeedbackButton = enableFeedbackButton;
    }

    public void setEnableScreenshot(Boolean enableScreenshot) {
        this.enableScreenshot = enableScreenshot;
    }

    public void setSubmitPageUrl(String submitPageUrl) {
        this.submitPageUrl = submitPageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name when unparceling; it delegates to the Parcel
     * constructor below.
     */
    public static final Creator<UserFeedbackConfig> CREATOR = new Creator<UserFeedbackConfig>() {
        @Override
        public UserFeedbackConfig createFromParcel(Parcel in) {
            return new UserFeedbackConfig(in);
        }

        @Override
        public UserFeedbackConfig[] newArray(int size) {
            return new UserFeedbackConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each flag is encoded as 0 for null, 1 for true and 2 for false. For example,
        // enableScreenshot = false writes 2; on reading, 2 is not 0 and not 1, so the flag becomes
        // false.
        parcel.writeByte((byte) (enableScreenshot == null ? 0 : enableScreenshot ? 1 : 2));
        parcel.writeByte((byte) (enableFeedbackButton == null ? 0 : enableFeedbackButton ? 1 : 2));
        parcel.writeByte((byte) (allowEditImage == null ? 0 : allowEditImage ? 1 : 2));
        parcel.writeString(submitPageUrl);
        // writeParcelable records the class name before the contents, and a null value is read
        // back as null.
        parcel.writeParcelable(effectivePageRules, flags);
    }

    public UserFeedbackConfig(final Parcel parcel) {
        // Reads must follow the exact order of writeToParcel; swapping two reads would assign each
        // byte to the wrong flag.
        byte tmpEnableScreenshot = parcel.readByte();
        // Any byte other than 0 or 1 decodes to false, not only 2.
        enableScreenshot = tmpEnableScreenshot == 0 ? null : tmpEnableScreenshot == 1;
        byte tmpEnableFeedbackButton = parcel.readByte();
        enableFeedbackButton = tmpEnableFeedbackButton == 0 ? null : tmpEnableFeedbackButton == 1;
        byte tmpAllowEditImage = parcel.readByte();
        allowEditImage = tmpAllowEditImage == 0 ? null : tmpAllowEditImage == 1;
        submitPageUrl = parcel.readString();
        // The class loader of EffectivePageRules is used to resolve the class name that
        // writeParcelable stored.
        effectivePageRules = parcel.readParcelable(EffectivePageRules.class.getClassLoader());
    }

    @Keep
    public static class EffectivePageRules implements Parcelable {
        /**
         * Final fields hold the lists by reference, so they cannot be reassigned, but the contents
         * of the lists can still change.
         */
        public final List<String> whitelist;

        public final List<String> blacklist;

        public EffectivePageRules(List<String> whitelist, List<String> blacklist) {
            this.whitelist = whitelist;
            this.blacklist = blacklist;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<EffectivePageRules> CREATOR = new Parcelable.Creator<EffectivePageRules>() {
            @Override
            public EffectivePageRules createFromParcel(Parcel in) {
                return new EffectivePageRules(in);
            }

            @Override
            public EffectivePageRules[] newArray(int size) {
                return new EffectivePageRules[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // writeStringList writes a null list as a length of -1, and createStringArrayList
            // turns that back into null.
            parcel.writeStringList(whitelist);
            parcel.writeStringList(blacklist);
        }

        public EffectivePageRules(Parcel parcel) {
            // Reads whitelist first, then blacklist, matching writeToParcel; each call builds a
            // new ArrayList.
            this.whitelist = parcel.createStringArrayList();
            this.blacklist = parcel.createStringArrayList();
        }
    }
}
