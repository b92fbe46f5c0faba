/*
 * Holds a fixed set of dialog settings copied from a DialogOptions.Builder and lets them travel in
 * a Parcel. writeToParcel and the Parcel constructor are a pair: they must list the same fields in
 * the same order with matching types. The nested Button array goes through Button's own Parcelable
 * code. Colors are kept as strings and sizes as ints, and nothing here parses or checks them.
 */
package com.bratetia.library.uikit.fragmentdialog;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import app.common.core.uikit.dialog.DialogOptions;

@Keep
public class DGDialogConfig implements Parcelable {

  public final String icon;
  public final int iconWidth;
  public final int iconHeight;
  public final String title;
  public final String content;
  public final int cornerRadius;
  public final int width;
  public final int maxHeight;
  public final int contentTopOffset;
  public final int headerPaddingLeft;
  public final int headerPaddingRight;
  public final int headerPaddingTop;
  public final int headerPaddingBottom;
  public final int titleContentSpacing;
  public final int iconTextSpacing;
  public final String backgroundColor;
  public final String maskColor;
  public final String titleColor;
  public final String contentColor;
  public final String separatorColor;
  public final boolean maskClosable;
  public final int zIndex;
  public final int buttonHeight;
  public final Button[] buttons;

  /**
   * Copies each builder value as is, with no defaults or checks. The buttons field refers to the
   * builder's own array rather than a copy, so later changes to that array show through here.
   */
  public DGDialogConfig(DialogOptions.Builder builder) {
    icon = builder.icon;
    iconWidth = builder.iconWidth;
    iconHeight = builder.iconHeight;
    title = builder.title;
    content = builder.content;
    cornerRadius = builder.cornerRadius;
    width = builder.width;
    maxHeight = builder.maxHeight;
    contentTopOffset = builder.contentTopOffset;
    headerPaddingLeft = builder.headerPaddingLeft;
    headerPaddingRight = builder.headerPaddingRight;
    headerPaddingTop = builder.headerPaddingTop;
    headerPaddingBottom = builder.headerPaddingBottom;
    titleContentSpacing = builder.titleContentSpacing;
    iconTextSpacing = builder.iconTextSpacing;
    backgroundColor = builder.backgroundColor;
    maskColor = builder.maskColor;
    titleColor = builder.titleColor;
    contentColor = builder.contentColor;
    separatorColor = builder.separatorColor;
    maskClosable = builder.maskClosable;
    zIndex = builder.zIndex;
    buttonHeight = builder.buttonHeight;
    buttons = builder.buttons;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.icon);
    dest.writeInt(this.iconWidth);
    dest.writeInt(this.iconHeight);
    dest.writeString(this.title);
    dest.writeString(this.content);
    dest.writeInt(this.cornerRadius);
    dest.writeInt(this.width);
    dest.writeInt(this.maxHeight);
    dest.writeInt(this.contentTopOffset);
    dest.writeInt(this.headerPaddingLeft);
    dest.writeInt(this.headerPaddingRight);
    dest.writeInt(this.headerPaddingTop);
    dest.writeInt(this.headerPaddingBottom);
    dest.writeInt(this.titleContentSpacing);
    dest.writeInt(this.iconTextSpacing);
    dest.writeString(this.backgroundColor);
    dest.writeString(this.maskColor);
    dest.writeString(this.titleColor);
    dest.writeString(this.contentColor);
    dest.writeString(this.separatorColor);
    // Stored as one byte, 1 for true and 0 for false; the reader counts any nonzero byte as true.
    dest.writeByte((byte) (this.maskClosable ? 1 : 0));
    dest.writeInt(this.zIndex);
    dest.writeInt(this.buttonHeight);
    // writeTypedArray also handles a null array and null entries, and createTypedArray reads both
    // back as null.
    dest.writeTypedArray(this.buttons, flags);
  }

  /**
   * Reads in exactly the order written above. One mismatch shifts every later value, for example
   * an int read where a string was written.
   */
  public DGDialogConfig(Parcel in) {
    this.icon = in.readString();
    this.iconWidth = in.readInt();
    this.iconHeight = in.readInt();
    this.title = in.readString();
    this.content = in.readString();
    this.cornerRadius = in.readInt();
    this.width = in.readInt();
    this.maxHeight = in.readInt();
    this.contentTopOffset = in.readInt();
    this.headerPaddingLeft = in.readInt();
    this.headerPaddingRight = in.readInt();
    this.headerPaddingTop = in.readInt();
    this.headerPaddingBottom = in.readInt();
    this.titleContentSpacing = in.readInt();
    this.iconTextSpacing = in.readInt();
    this.backgroundColor = in.readString();
    this.maskColor = in.readString();
    this.titleColor = in.readString();
    this.contentColor = in.readString();
    this.separatorColor = in.readString();
    this.maskClosable = in.readByte() != 0;
    this.zIndex = in.readInt();
    this.buttonHeight = in.readInt();
    // Each entry is rebuilt through Button.CREATOR.
    this.buttons = in.createTypedArray(Button.CREATOR);
  }

  @Override
  public int describeContents() {
    // 0 means the contents hold no file descriptors.
    return 0;
  }

  /**
   * The Parcel framework uses this to rebuild instances, and newArray gives typed arrays of the
   * requested length.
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
    public final String bgColor;
    public final String highlightBgColor;

    public Button(String id, String text, String color, String bgColor, String highlightBgColor) {
      this.id = id;
      this.text = text;
      this.color = color;
      this.bgColor = bgColor;
      this.highlightBgColor = highlightBgColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.id);
      dest.writeString(this.text);
      dest.writeString(this.color);
      dest.writeString(this.bgColor);
      dest.writeString(this.highlightBgColor);
    }

    public Button(Parcel in) {
      this.id = in.readString();
      this.text = in.readString();
      this.color = in.readString();
      this.bgColor = in.readString();
      this.highlightBgColor = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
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
  }
}
