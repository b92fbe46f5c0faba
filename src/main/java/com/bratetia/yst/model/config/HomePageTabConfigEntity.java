/*
 * Holds the bottom tab configuration: the basic tab items, the tab bar style and an optional
 * center plus button. It is rebuilt from a Parcel in the order writeToParcel uses, compares by
 * value over all three parts, and decides through isCenterPlusButtonEnable whether the center
 * button has anything to show.
 */
package com.bratetia.yst.model.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bratetia.module.model.config.HomeTabMenuItemConfigBean;

import java.util.List;
import java.util.Objects;

public class HomePageTabConfigEntity implements Parcelable {
  private List<HomeTabMenuItemConfigBean> basicTabs;
  private HomePageTabBar tabBarStyle;

  /**
   * 中间 + 号
   */
  private HomeTabMenuItemConfigBean centerPlusButton;


  /**
   * The only declared constructor reads the list, then the style, then the button; a list written
   * as null comes back null.
   */
  public HomePageTabConfigEntity(Parcel in) {
    this.basicTabs = in.createTypedArrayList(HomeTabMenuItemConfigBean.CREATOR);
    this.tabBarStyle = in.readParcelable(HomePageTabBar.class.getClassLoader());
    this.centerPlusButton = in.readParcelable(HomeTabMenuItemConfigBean.class.getClassLoader());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof HomePageTabConfigEntity)) return false;
    HomePageTabConfigEntity that = (HomePageTabConfigEntity) o;
    // List equality is element by element in order, so the same tabs in another order make the
    // configs unequal.
    return Objects.equals(basicTabs, that.basicTabs) && Objects.equals(tabBarStyle, that.tabBarStyle) && Objects.equals(centerPlusButton, that.centerPlusButton);
  }


  public List<HomeTabMenuItemConfigBean> getBasicTabs() {
    return basicTabs;
  }

  public HomeTabMenuItemConfigBean getCenterPlusButton() {
    return centerPlusButton;
  }

  public HomePageTabBar getTabBarStyle() {
    return tabBarStyle;
  }

  @Override
  public int hashCode() {
    return Objects.hash(basicTabs, tabBarStyle, centerPlusButton);
  }

  /**
   * Enabled when the button exists and any one of icon, selected icon, Lottie or title is
   * non-empty; for example, a title "+" alone is enough, while all four empty or null, or no
   * button, gives false.
   */
  public boolean isCenterPlusButtonEnable() {
    if (centerPlusButton == null) {
      return false;
    }
    return !TextUtils.isEmpty(centerPlusButton.getIcon())
        || !TextUtils.isEmpty(centerPlusButton.getSelectedIcon())
        || !TextUtils.isEmpty(centerPlusButton.getLottie())
        || !TextUtils.isEmpty(centerPlusButton.getTitle());
  }

  public void setBasicTabs(List<HomeTabMenuItemConfigBean> basicTabs) {
    this.basicTabs = basicTabs;
  }

  public void setCenterPlusButton(HomeTabMenuItemConfigBean centerPlusButton) {
    this.centerPlusButton = centerPlusButton;
  }

  public void setTabBarStyle(HomePageTabBar tabBarStyle) {
    this.tabBarStyle = tabBarStyle;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Elements are written without class names, so every entry must be a HomeTabMenuItemConfigBean to match
    // createTypedArrayList.
    dest.writeTypedList(this.basicTabs);
    // writeParcelable stores the class name, so a null style or button reads back as null.
    dest.writeParcelable(this.tabBarStyle, flags);
    dest.writeParcelable(this.centerPlusButton, flags);
  }


  public static final Creator<HomePageTabConfigEntity> CREATOR = new Creator<HomePageTabConfigEntity>() {
    @Override
    public HomePageTabConfigEntity createFromParcel(Parcel source) {
      return new HomePageTabConfigEntity(source);
    }

    @Override
    public HomePageTabConfigEntity[] newArray(int size) {
      return new HomePageTabConfigEntity[size];
    }
  };
}
