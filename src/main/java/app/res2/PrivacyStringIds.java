/*
 * Gives the privacy dialog's string resources as int constants, from the title through the link
 * and connecting texts to the two button labels.
 */
package app.res2;

import com.bratetia.yst.R;

/**
 * 隐私协议对话框的文字资源ID
 */
public final class PrivacyStringIds {
    public static final int titleText = R.string.privacy_title;
    public static final int introText = R.string.privacy_intro;
    public static final int firstLinkText = R.string.privacy_first_link;
    public static final int middleText = R.string.privacy_middle;
    public static final int secondLinkText = R.string.privacy_second_link;
    public static final int endText = R.string.privacy_end;
    public static final int negativeText = R.string.privacy_negative;
    public static final int positiveText = R.string.privacy_positive;

    /**
     * Private constructor, so only the static ids are ever used.
     */
    private PrivacyStringIds() {
    }
}
