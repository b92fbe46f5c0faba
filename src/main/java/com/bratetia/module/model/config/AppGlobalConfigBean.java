/*
 * Groups the app-wide configuration into one Parcelable: the list of script injection rules;
 * single beans for sharing, the tab bar, interception, the launch page, face verification, the
 * side menu and the navigation bar; and a flag that disables activity hijacking. Each nested bean
 * is itself Parcelable, so the whole tree is written and read in one pass, with matching order in
 * writeToParcel and the Parcel constructor.
 */
package com.bratetia.module.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 应用全局配置
 */
public final class AppGlobalConfigBean implements Parcelable {
    /**
     * h5桥接注入
     */
    private List<BridgeInjectConfigBean> injectList;
    /**
     * 桥接分享
     */
    private BridgeShareConfigBean shareConfig;
    /**
     * tabbar
     */
    private HomePageConfigBean tabbarConfig;
    /**
     * 桥接拦截
     */
    private BridgeInterceptConfigBean interceptList;
    /**
     * 启动页配置
     */
    private LauncherConfigBean landingPage;
    /**
     * 人脸验证配置
     */
    private AuthConfigBean faceConfig;
    /**
     * 首页-更多面板
     */
    private HomeSideMenuConfigBean sideMenu;
    /**
     * 导航栏
     */
    private BridgeNavBarConfigBean navbarConfig;
    /**
     * 关闭应用自身的activity劫持
     */
    private boolean disableActivityHijack;
    /**
     * flag is not part of the Parcel stream, so after unparcelling it starts as null and only
     * test() gives it a value.
     */
    private Boolean flag;

    public AppGlobalConfigBean() {
    }

    /**
     * Reads values in the same order writeToParcel writes them; a mismatch in order would make
     * each readParcelable pick up the bytes of a different bean.
     */
    public AppGlobalConfigBean(Parcel in) {
        // createTypedArrayList pairs with writeTypedList and gives null when a null list was
        // written.
        injectList = in.createTypedArrayList(BridgeInjectConfigBean.CREATOR);
        // Each readParcelable call gets the nested class's own class loader so the framework can
        // resolve that type. A null bean written by writeParcelable reads back as null.
        shareConfig = in.readParcelable(BridgeShareConfigBean.class.getClassLoader());
        tabbarConfig = in.readParcelable(HomePageConfigBean.class.getClassLoader());
        interceptList = in.readParcelable(BridgeInterceptConfigBean.class.getClassLoader());
        landingPage = in.readParcelable(LauncherConfigBean.class.getClassLoader());
        faceConfig = in.readParcelable(AuthConfigBean.class.getClassLoader());
        sideMenu = in.readParcelable(HomeSideMenuConfigBean.class.getClassLoader());
        navbarConfig = in.readParcelable(BridgeNavBarConfigBean.class.getClassLoader());
        disableActivityHijack = in.readByte() != 0;
    }

    public AuthConfigBean getFaceConfig() {
        return faceConfig;
    }

    public List<BridgeInjectConfigBean> getInjectList() {
        return injectList;
    }

    public BridgeInterceptConfigBean getInterceptList() {
        return interceptList;
    }

    public LauncherConfigBean getLandingPage() {
        return landingPage;
    }

    public BridgeNavBarConfigBean getNavbarConfig() {
        return navbarConfig;
    }

    public BridgeShareConfigBean getShareConfig() {
        return shareConfig;
    }

    public HomeSideMenuConfigBean getSideMenu() {
        return sideMenu;
    }

    public HomePageConfigBean getTabbarConfig() {
        return tabbarConfig;
    }

    public boolean isDisableActivityHijack() {
        return disableActivityHijack;
    }

    public void setDisableActivityHijack(boolean disableActivityHijack) {
        this.disableActivityHijack = disableActivityHijack;
    }

    public void setFaceConfig(AuthConfigBean faceConfig) {
        this.faceConfig = faceConfig;
    }

    public void setInjectList(List<BridgeInjectConfigBean> injectList) {
        this.injectList = injectList;
    }

    public void setInterceptList(BridgeInterceptConfigBean interceptList) {
        this.interceptList = interceptList;
    }

    public void setLandingPage(LauncherConfigBean landingPage) {
        this.landingPage = landingPage;
    }

    public void setNavbarConfig(BridgeNavBarConfigBean navbarConfig) {
        this.navbarConfig = navbarConfig;
    }

    public void setShareConfig(BridgeShareConfigBean shareConfig) {
        this.shareConfig = shareConfig;
    }

    public void setSideMenu(HomeSideMenuConfigBean sideMenu) {
        this.sideMenu = sideMenu;
    }

    public void setTabbarConfig(HomePageConfigBean tabbarConfig) {
        this.tabbarConfig = tabbarConfig;
    }

    /**
     * 测试获取方法
     * @return boolean
     */
    public Boolean test() {
        // Lazily turns a null flag into false, so test() never returns null. It returns false
        // unless flag already holds true, and no setter in this class assigns flag.
        if (flag == null) {
            flag = false;
        }
        return flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The injection list goes first as a typed list, then the seven nested beans as
        // Parcelables, each passed the given flags, and finally the hijack flag as a trailing byte
        // of 1 or 0.
        dest.writeTypedList(injectList);
        dest.writeParcelable(shareConfig, flags);
        dest.writeParcelable(tabbarConfig, flags);
        dest.writeParcelable(interceptList, flags);
        dest.writeParcelable(landingPage, flags);
        dest.writeParcelable(faceConfig, flags);
        dest.writeParcelable(sideMenu, flags);
        dest.writeParcelable(navbarConfig, flags);
        dest.writeByte((byte) (disableActivityHijack ? 1 : 0));
    }

    /**
     * Framework entry point; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<AppGlobalConfigBean> CREATOR = new Creator<AppGlobalConfigBean>() {
        @Override
        public AppGlobalConfigBean createFromParcel(Parcel in) {
            return new AppGlobalConfigBean(in);
        }

        @Override
        public AppGlobalConfigBean[] newArray(int size) {
            return new AppGlobalConfigBean[size];
        }
    };
}
