/*
 * Describes one home tab item and moves it across a Parcel. It covers the page and URL, the
 * navigation and status bar look, an action, icons or a Lottie animation, the title and the
 * top-line settings. Four optional sizes are boxed Floats: writeToParcel encodes each as a
 * presence byte plus a value, and the Parcel constructor decodes them in the same order. The
 * getters for icon width, icon height and title spacing replace null with class defaults, while
 * equals and hashCode compare the stored fields.
 */
package com.bratetia.module.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class HomeTabMenuItemConfigBean implements Parcelable {

    /**
     * 默认图标边长
     */
    private static final float DEFAULT_ICON_SIZE      = 25f;
    /**
     * 图标和标题间默认间距
     */
    private static final float DEFAULT_TITLE_SPACE    = 1f;

    private String pageId;
    private String url;
    private String navBarBgColor;
    private String statusColor;
    private String statusBarStyle;
    /**
     * 执行跳转的时候触发的action
     */
    private String action;
    private String icon;
    private String selectedIcon;
    private String renderingMode;
    /**
     * With the no-arg constructor both icon sides start at 25. titleSpacing starts null and falls
     * back to 1 only in its getter, and topLineOffset starts and stays null.
     */
    private Float iconWidth = DEFAULT_ICON_SIZE;
    private Float iconHeight = DEFAULT_ICON_SIZE;
    private String lottie;
    private String title;
    private String titleColor;
    private Float titleSpacing;
    /**
     * 隐藏顶部红线
     */
    private int hideTopBar;
    /**
     * 红线偏移位置
     */
    private Float topLineOffset;

    /**
     * Leaves the strings null and hideTopBar 0, with the icon sizes at their 25 default.
     */
    public HomeTabMenuItemConfigBean() {
    }

    /**
     * Mirrors writeToParcel field for field. hideTopBar is the third value, an int between url and
     * navBarBgColor, so its position must match on both sides.
     */
    public HomeTabMenuItemConfigBean(Parcel in) {
        pageId = in.readString();
        url = in.readString();
        hideTopBar = in.readInt();
        navBarBgColor = in.readString();
        statusColor = in.readString();
        statusBarStyle = in.readString();
        action = in.readString();
        icon = in.readString();
        selectedIcon = in.readString();
        renderingMode = in.readString();
        // A zero presence byte means the writer had null, so the field is restored as null rather
        // than the class default; getIconWidth still reports 25 for it.
        if (in.readByte() == 0) {
            iconWidth = null;
        } else {
            iconWidth = in.readFloat();
        }
        if (in.readByte() == 0) {
            iconHeight = null;
        } else {
            iconHeight = in.readFloat();
        }
        lottie = in.readString();
        title = in.readString();
        titleColor = in.readString();
        // titleSpacing and topLineOffset follow the three title strings and use the same
        // presence-byte scheme as the icon sizes.
        if (in.readByte() == 0) {
            titleSpacing = null;
        } else {
            titleSpacing = in.readFloat();
        }
        if (in.readByte() == 0) {
            topLineOffset = null;
        } else {
            topLineOffset = in.readFloat();
        }
    }

    public String getPageId() {
        return pageId;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public int getHideTopBar() {
        return hideTopBar;
    }

    public String getNavBarBgColor() {
        return navBarBgColor;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns 25 when the stored height is null, for example after reading a Parcel that carried a
     * zero presence byte.
     */
    public Float getIconHeight() {
        return iconHeight == null ? DEFAULT_ICON_SIZE : iconHeight;
    }

    public Float getIconWidth() {
        return iconWidth == null ? DEFAULT_ICON_SIZE : iconWidth;
    }

    public String getLottie() {
        return lottie;
    }

    public String getRenderingMode() {
        return renderingMode;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    /**
     * Falls back to 1 when unset, so this getter never returns null.
     */
    public Float getTitleSpacing() {
        return titleSpacing == null ? DEFAULT_TITLE_SPACE : titleSpacing;
    }

    /**
     * Unlike the size getters, this returns null when no offset was set, so callers must handle a
     * missing value.
     */
    public Float getTopLineOffset() {
        return topLineOffset;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setHideTopBar(int hideTopBar) {
        this.hideTopBar = hideTopBar;
    }

    public void setNavBarBgColor(String navBarBgColor) {
        this.navBarBgColor = navBarBgColor;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconHeight(Float iconHeight) {
        this.iconHeight = iconHeight;
    }

    public void setIconWidth(Float iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setLottie(String lottie) {
        this.lottie = lottie;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRenderingMode(String renderingMode) {
        this.renderingMode = renderingMode;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSpacing(Float titleSpacing) {
        this.titleSpacing = titleSpacing;
    }

    public void setTopLineOffset(Float topLineOffset) {
        this.topLineOffset = topLineOffset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the Parcel format; changing it without changing the constructor
     * misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageId);
        dest.writeString(url);
        dest.writeInt(hideTopBar);
        dest.writeString(navBarBgColor);
        dest.writeString(statusColor);
        dest.writeString(statusBarStyle);
        dest.writeString(action);
        dest.writeString(icon);
        dest.writeString(selectedIcon);
        dest.writeString(renderingMode);
        // Each nullable Float becomes a presence byte, 0 for null or 1 for present, followed by
        // the float only when present. For example, iconWidth 30f writes 1 and then 30f, while
        // null writes only 0, which the constructor reads back as null.
        if (iconWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(iconWidth);
        }
        if (iconHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(iconHeight);
        }
        dest.writeString(lottie);
        dest.writeString(title);
        dest.writeString(titleColor);
        if (titleSpacing == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(titleSpacing);
        }
        if (topLineOffset == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(topLineOffset);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HomeTabMenuItemConfigBean)) {
            return false;
        }
        HomeTabMenuItemConfigBean o = (HomeTabMenuItemConfigBean) obj;
        // Compares raw fields, not getter results, so an item with a null iconWidth differs from
        // one holding 25, even though getIconWidth returns 25 for both.
        return this.hideTopBar == o.hideTopBar && Objects.equals(this.pageId, o.pageId) && Objects.equals(this.url, o.url) && Objects.equals(this.navBarBgColor, o.navBarBgColor) &&
                Objects.equals(this.statusColor, o.statusColor) && Objects.equals(this.statusBarStyle, o.statusBarStyle) &&
                Objects.equals(this.action, o.action) && Objects.equals(this.icon, o.icon) &&
                Objects.equals(this.selectedIcon, o.selectedIcon) && Objects.equals(this.renderingMode, o.renderingMode) &&
                Objects.equals(this.iconWidth, o.iconWidth) && Objects.equals(this.iconHeight, o.iconHeight) &&
                Objects.equals(this.lottie, o.lottie) && Objects.equals(this.title, o.title) &&
                Objects.equals(this.titleColor, o.titleColor) && Objects.equals(this.titleSpacing, o.titleSpacing) &&
                Objects.equals(this.topLineOffset, o.topLineOffset);
    }

    @Override
    public int hashCode() {
        // Covers the same seventeen fields as equals, which keeps hash codes consistent with
        // equality.
        return Objects.hash(pageId, url, hideTopBar, navBarBgColor, statusColor, statusBarStyle, action, icon,
                selectedIcon, renderingMode, iconWidth, iconHeight, lottie, title, titleColor, titleSpacing, topLineOffset);
    }


    /**
     * Lets HomePageConfigBean rebuild its tab list through createTypedArrayList and its centre
     * button through readParcelable.
     */
    public static final Creator<HomeTabMenuItemConfigBean> CREATOR = new Creator<HomeTabMenuItemConfigBean>() {
        @Override
        public HomeTabMenuItemConfigBean createFromParcel(Parcel in) {
            return new HomeTabMenuItemConfigBean(in);
        }

        @Override
        public HomeTabMenuItemConfigBean[] newArray(int size) {
            return new HomeTabMenuItemConfigBean[size];
        }
    };
}
