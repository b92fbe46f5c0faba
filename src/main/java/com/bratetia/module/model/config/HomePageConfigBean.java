/*
 * Describes a home page tab bar as parcelable data: a list of basic tab items, a shared style and
 * an optional centre button. The Parcel constructor and writeToParcel keep the order list, style,
 * button. equals and hashCode compare the same three fields and rely on the equality of the item
 * and style classes.
 */
package com.bratetia.module.model.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;
import java.util.Objects;

public class HomePageConfigBean implements Parcelable {

    private List<HomeTabMenuItemConfigBean> basicTabs;

    private HomeTabMenuConfigBean tabBarStyle;

    /**
     * 中间icon
     */
    private HomeTabMenuItemConfigBean centerPlusButton;

    public HomePageConfigBean() {
    }

    public HomePageConfigBean(Parcel in) {
        basicTabs = in.createTypedArrayList(HomeTabMenuItemConfigBean.CREATOR);
        // readParcelable needs a class loader that can find the concrete class named in the
        // Parcel, so each nested bean passes its own class's loader.
        tabBarStyle = in.readParcelable(HomeTabMenuConfigBean.class.getClassLoader());
        centerPlusButton = in.readParcelable(HomeTabMenuItemConfigBean.class.getClassLoader());
    }

    public List<HomeTabMenuItemConfigBean> getBasicTabs() {
        return basicTabs;
    }

    public HomeTabMenuItemConfigBean getCenterPlusButton() {
        return centerPlusButton;
    }

    public HomeTabMenuConfigBean getTabBarStyle() {
        return tabBarStyle;
    }

    /**
     * True when a centre button exists and at least one of its icon, selected icon, Lottie or
     * title is non-empty. For example, a button with only the title "Add" is enabled, while one
     * whose four fields are all null or "" is not.
     */
    public boolean isCenterPlusButtonEnable(){
        if (centerPlusButton == null) {
            return false;
        }
        return !TextUtils.isEmpty(centerPlusButton.getIcon()) ||
                !TextUtils.isEmpty(centerPlusButton.getSelectedIcon()) ||
                !TextUtils.isEmpty(centerPlusButton.getLottie()) ||
                !TextUtils.isEmpty(centerPlusButton.getTitle());
    }

    public void setBasicTabs(List<HomeTabMenuItemConfigBean> basicTabs) {
        this.basicTabs = basicTabs;
    }

    public void setCenterPlusButton(HomeTabMenuItemConfigBean centerPlusButton) {
        this.centerPlusButton = centerPlusButton;
    }

    public void setTabBarStyle(HomeTabMenuConfigBean tabBarStyle) {
        this.tabBarStyle = tabBarStyle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(basicTabs);
        dest.writeParcelable(tabBarStyle, flags);
        dest.writeParcelable(centerPlusButton, flags);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HomePageConfigBean)) {
            return false;
        }
        HomePageConfigBean o = (HomePageConfigBean) obj;
        // List equality compares items in order through HomeTabMenuItemConfigBean.equals, so the
        // same tabs in a different order make two configs unequal.
        return Objects.equals(this.basicTabs, o.basicTabs) && Objects.equals(this.tabBarStyle, o.tabBarStyle) &&
                Objects.equals(this.centerPlusButton, o.centerPlusButton);
    }

    @Override
    public int hashCode() {
        return Objects.hash(basicTabs, tabBarStyle, centerPlusButton);
    }

    public static final Creator<HomePageConfigBean> CREATOR = new Creator<HomePageConfigBean>() {
        @Override
        public HomePageConfigBean createFromParcel(Parcel in) {
            return new HomePageConfigBean(in);
        }

        @Override
        public HomePageConfigBean[] newArray(int size) {
            return new HomePageConfigBean[size];
        }
    };
}
