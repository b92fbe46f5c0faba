/*
 * Holds one bridge page's display settings (its page info bean, left and right navigation-bar menu
 * items and the name of the last JS method) and carries them across Android Parcel boundaries. The
 * two plain constructors never leave the page info null, the setters and public fields let callers
 * change menus and the method name, and notifyRefresh hands the whole object to a PageHost so it
 * can redraw from it.
 */
package app.bridge.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.model.bridge.BridgePageInfoBean;

import java.util.List;

public class BridgePageConfig implements Parcelable {

    public BridgePageInfoBean pageInfo;
    public List<DGNavigationBar.MenuItem> leftMenuItems;
    public List<DGNavigationBar.MenuItem> rightMenuItems;
    public String lastJsMethodName;


    public BridgePageConfig(){
        this(new BridgePageInfoBean());
    }

    /**
     * A null argument is replaced by a fresh empty bean, so objects built through either
     * non-Parcel constructor can call getPageInfo() without a null check.
     */
    public BridgePageConfig(BridgePageInfoBean pageInfo){
        this.pageInfo = null == pageInfo ? new BridgePageInfoBean() : pageInfo;
    }

    public BridgePageInfoBean getPageInfo() {
        return pageInfo;
    }

    public String getLastJsMethodName() {
        return lastJsMethodName;
    }

    public List<DGNavigationBar.MenuItem> getLeftMenuItems() {
        return leftMenuItems;
    }

    public List<DGNavigationBar.MenuItem> getRightMenuItems() {
        return rightMenuItems;
    }

    /**
     * A null host is ignored, so this can be called before any host is attached.
     */
    public void notifyRefresh(PageHost host) {
        if (host == null) {
            return;
        }
        host.refresh(this);
    }

    public void setLastJsMethodName(String lastJsMethodName) {
        this.lastJsMethodName = lastJsMethodName;
    }

    public void setLeftMenuItems(List<DGNavigationBar.MenuItem> leftMenuItems) {
        this.leftMenuItems = leftMenuItems;
    }

    public void setRightMenuItems(List<DGNavigationBar.MenuItem> rightMenuItems) {
        this.rightMenuItems = rightMenuItems;
    }

    @Override
    public String toString() {
        return "BridgePageConfig{" +
                "bridgePageInfoBean=" + pageInfo +
                ", leftMenuItemList=" + leftMenuItems +
                ", rightMenuItemList=" + rightMenuItems +
                ", lastJSMethodName='" + lastJsMethodName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (page info, left list, right list, method name) must match the read
        // order in the Parcel constructor, or each field would be read from the wrong position.
        dest.writeParcelable(this.pageInfo, flags);
        dest.writeTypedList(this.leftMenuItems);
        dest.writeTypedList(this.rightMenuItems);
        dest.writeString(this.lastJsMethodName);
    }

    /**
     * Rebuilds a config written by writeToParcel; unlike the other constructors it does not swap a
     * null page info for an empty bean.
     */
    public BridgePageConfig(Parcel in) {
        this.pageInfo = in.readParcelable(BridgePageInfoBean.class.getClassLoader());
        this.leftMenuItems = in.createTypedArrayList(DGNavigationBar.MenuItem.CREATOR);
        this.rightMenuItems = in.createTypedArrayList(DGNavigationBar.MenuItem.CREATOR);
        this.lastJsMethodName = in.readString();
    }

    public static final Creator<BridgePageConfig> CREATOR = new Creator<BridgePageConfig>() {
        @Override
        public BridgePageConfig createFromParcel(Parcel source) {
            return new BridgePageConfig(source);
        }

        @Override
        public BridgePageConfig[] newArray(int size) {
            return new BridgePageConfig[size];
        }
    };
}
