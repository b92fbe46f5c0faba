/*
 * Gathers the app-wide configuration sections, injected JS, sharing, bottom tab bar, intercept
 * rules, launch screen, authentication, side menu, navbar style and the activity-hijack switch,
 * into one Parcelable that can be passed as a unit. Each section is written as a nested Parcelable
 * except the inject list, written as a typed list, and the switch, written as a byte. The Parcel
 * constructor must read them back in the order writeToParcel writes them.
 */
package com.bratetia.yst.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratetia.module.model.config.BridgeInjectConfigBean;
import com.bratetia.module.model.config.BridgeInterceptConfigBean;
import com.bratetia.module.model.config.BridgeShareConfigBean;
import com.bratetia.module.model.config.HomeSideMenuConfigBean;
import com.bratetia.module.model.config.LauncherConfigBean;

import java.util.List;

public class AppConfigEntity implements Parcelable {
  /**
   * 自定义JS注入
   */
  private List<BridgeInjectConfigBean> injectList;

  /**
   * 应用分享设置
   */
  private BridgeShareConfigBean shareConfig;

  /**
   * 底部导航栏
   */
  private HomePageTabConfigEntity tabbarConfig;

  /**
   * 拦截配置
   */
  private BridgeInterceptConfigBean interceptList;

  /**
   * 启屏配置
   */
  private LauncherConfigBean landingPage;

  /**
   * 认证配置
   */
  private AppAuthConfig faceConfig;

  /**
   * 左滑菜单
   */
  private HomeSideMenuConfigBean sideMenu;

  /**
   * 顶部 navbar 样式
   */
  private AppNavBarConfig navbarConfig;

  /**
   * 禁用应用劫持
   */
  private boolean disableActivityHijack;

  public BridgeShareConfigBean getShareConfig() {
    return shareConfig;
  }

  public HomePageTabConfigEntity getTabbarConfig() {
    return tabbarConfig;
  }

  public BridgeInterceptConfigBean getInterceptList() {
    return interceptList;
  }

  public LauncherConfigBean getLandingPage() {
    return landingPage;
  }

  /**
   * Returns the stored list itself, so changes made through it show up in this object.
   */
  public List<BridgeInjectConfigBean> getInjectList() {
    return injectList;
  }

  public AppAuthConfig getFaceConfig() {
    return faceConfig;
  }

  public HomeSideMenuConfigBean getSideMenu() {
    return sideMenu;
  }

  public AppNavBarConfig getNavbarConfig() {
    return navbarConfig;
  }

  public boolean isDisableActivityHijack() {
    return disableActivityHijack;
  }

  public void setDisableActivityHijack(boolean disableActivityHijack) {
    this.disableActivityHijack = disableActivityHijack;
  }

  public void setFaceConfig(AppAuthConfig faceConfig) {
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

  public void setNavbarConfig(AppNavBarConfig navbarConfig) {
    this.navbarConfig = navbarConfig;
  }

  public void setShareConfig(BridgeShareConfigBean shareConfig) {
    this.shareConfig = shareConfig;
  }

  public void setSideMenu(HomeSideMenuConfigBean sideMenu) {
    this.sideMenu = sideMenu;
  }

  public void setTabbarConfig(HomePageTabConfigEntity tabbarConfig) {
    this.tabbarConfig = tabbarConfig;
  }

  /**
   * Every section starts null and the hijack switch false.
   */
  public AppConfigEntity() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeTypedList stores a count and then each element without a class name, so all entries
    // must be BridgeInjectConfigBean to match createTypedArrayList; a null list is written as
    // count -1.
    dest.writeTypedList(this.injectList);
    // writeParcelable stores the class name before the contents and writes a null marker for a
    // missing section, so null sections round-trip as null.
    dest.writeParcelable(this.shareConfig, flags);
    dest.writeParcelable(this.tabbarConfig, flags);
    dest.writeParcelable(this.interceptList, flags);
    dest.writeParcelable(this.landingPage, flags);
    dest.writeParcelable(this.faceConfig, flags);
    dest.writeParcelable(this.sideMenu, flags);
    dest.writeParcelable(this.navbarConfig, flags);
    // The flag is one byte, 1 for true and 0 for false; the reader takes any non-zero byte as
    // true.
    dest.writeByte(this.disableActivityHijack ? (byte) 1 : (byte) 0);
  }

  public AppConfigEntity(Parcel in) {
    // A count of -1 gives back a null list rather than an empty one.
    this.injectList = in.createTypedArrayList(BridgeInjectConfigBean.CREATOR);
    // Each read passes the class loader of the expected type so the stored class name can be
    // resolved.
    this.shareConfig = in.readParcelable(BridgeShareConfigBean.class.getClassLoader());
    this.tabbarConfig = in.readParcelable(HomePageTabConfigEntity.class.getClassLoader());
    this.interceptList = in.readParcelable(BridgeInterceptConfigBean.class.getClassLoader());
    this.landingPage = in.readParcelable(LauncherConfigBean.class.getClassLoader());
    this.faceConfig = in.readParcelable(AppAuthConfig.class.getClassLoader());
    this.sideMenu = in.readParcelable(HomeSideMenuConfigBean.class.getClassLoader());
    this.navbarConfig = in.readParcelable(AppNavBarConfig.class.getClassLoader());
    this.disableActivityHijack = in.readByte() != 0;
  }

  public static final Creator<AppConfigEntity> CREATOR = new Creator<AppConfigEntity>() {
    @Override
    public AppConfigEntity createFromParcel(Parcel source) {
      return new AppConfigEntity(source);
    }

    @Override
    public AppConfigEntity[] newArray(int size) {
      return new AppConfigEntity[size];
    }
  };
}
