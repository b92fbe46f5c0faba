/*
 * Carries every setting of a dialog as final fields, filled once, either from a
 * DGDialogFragment.Builder or from a Parcel. The builder constructor merges the builder's loose
 * button list with its negative and positive buttons into one array. The Parcel constructor and
 * writeToParcel must read and write the fields in exactly the same sequence. The nested Button
 * type follows the same pattern for each entry.
 */
package com.bratetia.library.uikit.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * dialog 配置
 */
@Keep
public class DGDialogConfig implements Parcelable {

    /**
     * With SOURCE retention the annotation is gone after compilation, so style is a plain int: 0
     * for NORMAL, 1 for BANNER. Any other int is stored and parceled unchanged.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {
        int NORMAL = 0;
        int BANNER = 1;
    }

    /**
     * The numeric fields are copied from the builder with no checks or unit conversion in this
     * class.
     */
    public final String icon;
    public final int iconRes;
    public final int iconWidth;
    public final int iconHeight;
    public final String title;
    public final String content;
    public final int cornerRadius;
    public final int width;
    public final int height;
    public final int maxHeight;
    public final int maxWidth;
    public final int contentTopOffset;
    public final int headerPaddingLeft;
    public final int headerPaddingRight;
    public final int headerPaddingTop;
    public final int headerPaddingBottom;
    public final int titleContentSpacing;
    public final int iconTextSpacing;
    /**
     * Colors stay as strings and are not parsed here. A null color is written and read back as
     * null by writeString and readString.
     */
    public final String backgroundColor;
    public final String maskColor;
    public final String titleColor;
    public final String contentColor;
    public final String separatorColor;
    public final boolean maskClosable;
    public final int zIndex;
    public final int buttonHeight;
    public final boolean autoDismiss;
    /**
     * When built from a builder this is never null: the constructor always produces an array,
     * which is empty when there are no buttons.
     */
    public final Button[] buttons;
    @DrawableRes public final int labelIconRes;
    public final String bannerImage;

    @Style
    public final int style;

    public DGDialogConfig(DGDialogFragment.Builder builder) {
        this.icon = builder.icon;
        this.iconRes = builder.iconRes;
        this.iconWidth = builder.iconWidth;
        this.iconHeight = builder.iconHeight;
        this.title = builder.title;
        this.content = builder.content;
        this.cornerRadius = builder.cornerRadius;
        this.width = builder.width;
        this.height = builder.height;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.contentTopOffset = builder.contentTopOffset;
        this.headerPaddingLeft = builder.headerPaddingLeft;
        this.headerPaddingRight = builder.headerPaddingRight;
        this.headerPaddingTop = builder.headerPaddingTop;
        this.headerPaddingBottom = builder.headerPaddingBottom;
        this.titleContentSpacing = builder.titleContentSpacing;
        this.iconTextSpacing = builder.iconTextSpacing;
        this.backgroundColor = builder.backgroundColor;
        this.maskColor = builder.maskColor;
        this.titleColor = builder.titleColor;
        this.contentColor = builder.contentColor;
        this.separatorColor = builder.separatorColor;
        this.maskClosable = builder.maskClosable;
        this.zIndex = builder.zIndex;
        this.buttonHeight = builder.buttonHeight;
        // Buttons are ordered with the builder's list first, then the negative button, then the
        // positive one. For example, a list [A] with negative N and positive P gives [A, N, P].
        // When the builder's list is non-null, the two buttons are appended to that same list
        // object.
        List<Button> buttonList = builder.buttons;
        if (buttonList == null) {
            buttonList = new ArrayList<>();
        }
        if (builder.negativeButton != null) {
            buttonList.add(builder.negativeButton);
        }
        if (builder.positiveButton != null) {
            buttonList.add(builder.positiveButton);
        }
        // A zero-length array lets toArray allocate one of the right size, so an empty list gives
        // an empty array, not null.
        this.buttons = buttonList.toArray(new Button[0]);
        this.autoDismiss = builder.autoDismiss;
        this.labelIconRes = builder.labelIconRes;
        this.bannerImage = builder.bannerImage;
        this.style = builder.style;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Adding, removing or
     * reordering a field in one method but not the other shifts every later read onto the wrong
     * value.
     */
    public DGDialogConfig(Parcel in) {
        icon = in.readString();
        iconRes = in.readInt();
        iconWidth = in.readInt();
        iconHeight = in.readInt();
        title = in.readString();
        content = in.readString();
        cornerRadius = in.readInt();
        width = in.readInt();
        height = in.readInt();
        maxHeight = in.readInt();
        maxWidth = in.readInt();
        contentTopOffset = in.readInt();
        headerPaddingLeft = in.readInt();
        headerPaddingRight = in.readInt();
        headerPaddingTop = in.readInt();
        headerPaddingBottom = in.readInt();
        titleContentSpacing = in.readInt();
        iconTextSpacing = in.readInt();
        backgroundColor = in.readString();
        maskColor = in.readString();
        titleColor = in.readString();
        contentColor = in.readString();
        separatorColor = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        maskClosable = in.readByte() != 0;
        zIndex = in.readInt();
        buttonHeight = in.readInt();
        autoDismiss = in.readByte() != 0;
        // Button.CREATOR rebuilds each entry through Button's Parcel constructor.
        buttons = in.createTypedArray(Button.CREATOR);
        labelIconRes = in.readInt();
        bannerImage = in.readString();
        style = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeInt(iconRes);
        dest.writeInt(iconWidth);
        dest.writeInt(iconHeight);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(cornerRadius);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(maxHeight);
        dest.writeInt(maxWidth);
        dest.writeInt(contentTopOffset);
        dest.writeInt(headerPaddingLeft);
        dest.writeInt(headerPaddingRight);
        dest.writeInt(headerPaddingTop);
        dest.writeInt(headerPaddingBottom);
        dest.writeInt(titleContentSpacing);
        dest.writeInt(iconTextSpacing);
        dest.writeString(backgroundColor);
        dest.writeString(maskColor);
        dest.writeString(titleColor);
        dest.writeString(contentColor);
        dest.writeString(separatorColor);
        dest.writeByte((byte) (maskClosable ? 1 : 0));
        dest.writeInt(zIndex);
        dest.writeInt(buttonHeight);
        dest.writeByte((byte) (autoDismiss ? 1 : 0));
        dest.writeTypedArray(buttons, flags);
        dest.writeInt(labelIconRes);
        dest.writeString(bannerImage);
        dest.writeInt(style);
    }

    /**
     * Parcelable requires this static field: the framework looks up CREATOR by name to rebuild
     * configs and arrays of them.
     */
    public static final Creator<DGDialogConfig> CREATOR = new Creator<DGDialogConfig>() {
        @Override
        public DGDialogConfig createFromParcel(Parcel in) {
            return new DGDialogConfig(in);
        }

        @Override
        public DGDialogConfig[] newArray(int size) {
            return new DGDialogConfig[size];
        }
    };

    @Keep
    public static class Button implements Parcelable {
        public final String id;
        public final String text;
        public final String color;
        @ColorInt public final int colorInt;
        public final String bgColor;
        public final String highlightBgColor;

        /**
         * Mirrors writeToParcel field for field, reading colorInt between color and bgColor just
         * as it was written.
         */
        public Button(Parcel in) {
            id = in.readString();
            text = in.readString();
            color = in.readString();
            colorInt = in.readInt();
            bgColor = in.readString();
            highlightBgColor = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(text);
            dest.writeString(color);
            dest.writeInt(colorInt);
            dest.writeString(bgColor);
            dest.writeString(highlightBgColor);
        }

        public static final Creator<Button> CREATOR = new Creator<Button>() {
            @Override
            public Button createFromParcel(Parcel in) {
                return new Button(in);
            }

            @Override
            public Button[] newArray(int size) {
                return new Button[size];
            }
        };

        /**
         * The full constructor; the two shorter ones below delegate here with null background
         * colors.
         */
        public Button(
            String id,
            String text,
            String color,
            String bgColor,
            String highlightBgColor,
            @ColorInt int colorInt) {
            this.id = id;
            this.text = text;
            this.color = color;
            this.bgColor = bgColor;
            this.highlightBgColor = highlightBgColor;
            this.colorInt = colorInt;
        }

        /**
         * Sets only a string color, so colorInt becomes 0 and both background colors are null.
         */
        public Button(String id, String text, String color) {
            this(id, text, color, null, null, 0);
        }

        /**
         * Sets only a resolved color. For example, Button("ok", "OK", someColor) leaves color,
         * bgColor and highlightBgColor null and stores someColor in colorInt.
         */
        public Button(String id, String text, @ColorInt int colorInt) {
            this(id, text, null, null, null, colorInt);
        }
    }
}
