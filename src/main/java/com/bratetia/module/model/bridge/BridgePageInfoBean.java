/*
 * Holds the display and navigation settings of one web page screen (bars, buttons, colors, title,
 * sizes, spacing, full screen, back handling), plus the page's host, url, id and first url, and
 * carries them across Android Parcels. Defaults come from field initializers: the left, right and
 * back buttons and the status bar start shown, back press is allowed, the navigation bar is white
 * with black tint and title, and both spacing fields start at -1. The no-argument constructor
 * keeps these defaults. The Parcel constructor and writeToParcel must handle the fields in the
 * same order, and CREATOR links the two for the framework.
 */
package com.bratetia.module.model.bridge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 页面对应属性
 */
public class BridgePageInfoBean implements Parcelable {
    /**
     * Navigation hidden
     */
    private boolean navBarHidden;
    /**
     * Show right button
     */
    private boolean showRightMenu = true;
    /**
     * Show left button
     */
    private boolean showLeftMenu = true;
    /**
     * Three-point menu displays
     */
    private boolean showMore;
    /**
     * Close button displays
     */
    private boolean showClose;
    /**
     * Return key display
     */
    private boolean showBack = true;
    /**
     * Status's font color
     */
    private int statusBarTintColor;
    /**
     * Status's background color
     */
    private int statusBarBgColor;
    /**
     * Status's visible
     */
    private boolean showStatusBar = true;
    /**
     * Navigation background color
     */
    private int navBarBgColor = 0xFFFFFFFF;
    /**
     * Navgation's left button, the color of icon
     */
    private int navBarTintColor = 0xFF000000;
    /**
     * Navgation's Titile color
     */
    private int titleTextColor = 0xFF000000;
    /**
     * Navgation's Titile
     */
    private String titleText;
    /**
     * Navgation's Titile Size
     * <p>
     * 中间标题的字体大小
     */
    private int titleTextSize;
    /**
     * 按钮字体大小
     */
    private int navBarBtnTextSize;
    /**
     * Custom button spacing
     */
    private int customItemSpacing = -1;
    /**
     * 自定义关闭按钮间距
     */
    private int closeItemSpacing = -1;
    /**
     * 返回的文字
     */
    private String backBtnTitle;
    /**
     * 滚动条可见性
     */
    private boolean scrollbarEnabled;
    /**
     * 是否全屏
     */
    private boolean fullScreen;
    /**
     * 页面host
     */
    private String pageHost;
    /**
     * 当前访问的url
     */
    private String pageUrl;
    /**
     * h5页面唯一标识id
     */
    private String pageId;
    /**
     * 如果是多页面，第一个访问的url
     */
    private String firstPageUrl;
    /**
     * 是否允许返回上一级页面
     */
    private boolean allowBackPressed = true;

    /**
     * Keeps every field initializer default, so an unset spacing reads -1 and an unset navigation
     * background reads 0xFFFFFFFF.
     */
    public BridgePageInfoBean() {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. A
     * Parcel carries no field names, so adding, removing or reordering a field on one side without
     * the other shifts every later read onto the wrong value. Field initializer defaults are
     * overwritten here by the written values.
     */
    public BridgePageInfoBean(Parcel in) {
        // Booleans travel as one byte each: writeToParcel stores 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        navBarHidden = in.readByte() != 0;
        showRightMenu = in.readByte() != 0;
        showLeftMenu = in.readByte() != 0;
        showMore = in.readByte() != 0;
        showClose = in.readByte() != 0;
        showBack = in.readByte() != 0;
        // The two status bar colors sit between showBack and showStatusBar in the stream, not next
        // to the other colors, matching the write order.
        statusBarTintColor = in.readInt();
        statusBarBgColor = in.readInt();
        showStatusBar = in.readByte() != 0;
        navBarBgColor = in.readInt();
        navBarTintColor = in.readInt();
        titleTextColor = in.readInt();
        // readString can yield null when a null title was written, so the title and the other
        // string fields may be null after unparcelling.
        titleText = in.readString();
        titleTextSize = in.readInt();
        navBarBtnTextSize = in.readInt();
        // The spacing values round-trip as written, including the -1 they hold when never set.
        customItemSpacing = in.readInt();
        closeItemSpacing = in.readInt();
        backBtnTitle = in.readString();
        scrollbarEnabled = in.readByte() != 0;
        fullScreen = in.readByte() != 0;
        pageHost = in.readString();
        // pageUrl and firstPageUrl are separate strings in the stream, read in host, url, id,
        // first url order.
        pageUrl = in.readString();
        pageId = in.readString();
        firstPageUrl = in.readString();
        // allowBackPressed is the last value in the stream; anything appended must be read after
        // it here and written after it in writeToParcel.
        allowBackPressed = in.readByte() != 0;
    }

    /**
     * CREATOR is the static field the Android framework looks up to unparcel this type.
     * createFromParcel delegates to the Parcel constructor, and newArray allocates an array of
     * null slots of the requested size.
     */
    public static final Creator<BridgePageInfoBean> CREATOR = new Creator<BridgePageInfoBean>() {
        @Override
        public BridgePageInfoBean createFromParcel(Parcel in) {
            return new BridgePageInfoBean(in);
        }

        @Override
        public BridgePageInfoBean[] newArray(int size) {
            return new BridgePageInfoBean[size];
        }
    };

    /**
     * The getters and setters below only read and write the matching field; none checks ranges or
     * null.
     */
    public String getBackBtnTitle() {
        return backBtnTitle;
    }

    public int getCloseItemSpacing() {
        return closeItemSpacing;
    }

    public int getCustomItemSpacing() {
        return customItemSpacing;
    }

    public String getFirstPageUrl() {
        return firstPageUrl;
    }

    public int getNavBarBgColor() {
        return navBarBgColor;
    }

    public int getNavBarBtnTextSize() {
        return navBarBtnTextSize;
    }

    public int getNavBarTintColor() {
        return navBarTintColor;
    }

    public String getPageHost() {
        return pageHost;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public int getStatusBarBgColor() {
        return statusBarBgColor;
    }

    public int getStatusBarTintColor() {
        return statusBarTintColor;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public boolean isAllowBackPressed() {
        return allowBackPressed;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isNavBarHidden() {
        return navBarHidden;
    }

    public boolean isScrollbarEnabled() {
        return scrollbarEnabled;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public boolean isShowLeftMenu() {
        return showLeftMenu;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public boolean isShowRightMenu() {
        return showRightMenu;
    }

    public boolean isShowStatusBar() {
        return showStatusBar;
    }

    public void setAllowBackPressed(boolean allowBackPressed) {
        this.allowBackPressed = allowBackPressed;
    }

    public void setBackBtnTitle(String backBtnTitle) {
        this.backBtnTitle = backBtnTitle;
    }

    public void setCloseItemSpacing(int closeItemSpacing) {
        this.closeItemSpacing = closeItemSpacing;
    }

    public void setCustomItemSpacing(int customItemSpacing) {
        this.customItemSpacing = customItemSpacing;
    }

    public void setFirstPageUrl(String firstPageUrl) {
        this.firstPageUrl = firstPageUrl;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setNavBarBgColor(int navBarBgColor) {
        this.navBarBgColor = navBarBgColor;
    }

    public void setNavBarBtnTextSize(int navBarBtnTextSize) {
        this.navBarBtnTextSize = navBarBtnTextSize;
    }

    public void setNavBarHidden(boolean navBarHidden) {
        this.navBarHidden = navBarHidden;
    }

    public void setNavBarTintColor(int navBarTintColor) {
        this.navBarTintColor = navBarTintColor;
    }

    public void setPageHost(String pageHost) {
        this.pageHost = pageHost;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setScrollbarEnabled(boolean scrollbarEnabled) {
        this.scrollbarEnabled = scrollbarEnabled;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setShowLeftMenu(boolean showLeftMenu) {
        this.showLeftMenu = showLeftMenu;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setShowRightMenu(boolean showRightMenu) {
        this.showRightMenu = showRightMenu;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public void setStatusBarBgColor(int statusBarBgColor) {
        this.statusBarBgColor = statusBarBgColor;
    }

    public void setStatusBarTintColor(int statusBarTintColor) {
        this.statusBarTintColor = statusBarTintColor;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    @Override
    public String toString() {
        // Lists every field for logging. Unlike the other booleans, allowBackPressed is wrapped in
        // single quotes, so it prints as 'true' or 'false'.
        return "BridgePageInfoBean{" +
                "navBarHidden=" + navBarHidden +
                ", showRightMenu=" + showRightMenu +
                ", showLeftMenu=" + showLeftMenu +
                ", showMore=" + showMore +
                ", showClose=" + showClose +
                ", showBack=" + showBack +
                ", statusBarTintColor=" + statusBarTintColor +
                ", statusBarBgColor=" + statusBarBgColor +
                ", showStatusBar=" + showStatusBar +
                ", navBarBgColor=" + navBarBgColor +
                ", navBarTintColor=" + navBarTintColor +
                ", titleTextColor=" + titleTextColor +
                ", titleText='" + titleText + '\'' +
                ", titleTextSize=" + titleTextSize +
                ", navBarBtnTextSize=" + navBarBtnTextSize +
                ", customItemSpacing=" + customItemSpacing +
                ", closeItemSpacing=" + closeItemSpacing +
                ", backBtnTitle='" + backBtnTitle + '\'' +
                ", scrollbarEnabled=" + scrollbarEnabled +
                ", fullScreen=" + fullScreen +
                ", pageHost='" + pageHost + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", pageId='" + pageId + '\'' +
                ", firstPageUrl='" + firstPageUrl + '\'' +
                ", allowBackPressed='" + allowBackPressed + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor; all are primitives or strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the same fixed order the Parcel constructor reads them, with each
        // boolean as byte 1 or 0. The flags argument is not used.
        dest.writeByte((byte) (navBarHidden ? 1 : 0));
        dest.writeByte((byte) (showRightMenu ? 1 : 0));
        dest.writeByte((byte) (showLeftMenu ? 1 : 0));
        dest.writeByte((byte) (showMore ? 1 : 0));
        dest.writeByte((byte) (showClose ? 1 : 0));
        dest.writeByte((byte) (showBack ? 1 : 0));
        // Colors are written as full 32-bit ints, so the alpha byte of a value such as 0xFF000000
        // survives the round trip.
        dest.writeInt(statusBarTintColor);
        dest.writeInt(statusBarBgColor);
        dest.writeByte((byte) (showStatusBar ? 1 : 0));
        dest.writeInt(navBarBgColor);
        dest.writeInt(navBarTintColor);
        dest.writeInt(titleTextColor);
        dest.writeString(titleText);
        dest.writeInt(titleTextSize);
        dest.writeInt(navBarBtnTextSize);
        dest.writeInt(customItemSpacing);
        dest.writeInt(closeItemSpacing);
        dest.writeString(backBtnTitle);
        dest.writeByte((byte) (scrollbarEnabled ? 1 : 0));
        dest.writeByte((byte) (fullScreen ? 1 : 0));
        dest.writeString(pageHost);
        dest.writeString(pageUrl);
        dest.writeString(pageId);
        dest.writeString(firstPageUrl);
        // Last byte written, mirroring the last read in the Parcel constructor.
        dest.writeByte((byte) (allowBackPressed ? 1 : 0));
    }
}
