/*
 * Turns a home page tab config into three LiveData values for the home screen: the tab bar items,
 * the web page of each tab and the bar style. The constructor loads the kept config from the
 * default store, and later configs arrive through updateConfig, which rebuilds every list from
 * scratch. Tab items and pageList are always built side by side, so the page at index i belongs to
 * tab i and getPage can serve a tapped tab.
 */
package base.core.app.home.page;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bratetia.library.common.utils.ConvertUtils;
import com.bratetia.module.model.config.HomeTabMenuItemConfigBean;
import com.bratetia.yst.model.WebPageEntity;
import com.bratetia.yst.model.config.HomePageTabBar;
import com.bratetia.yst.model.config.HomePageTabConfigEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import base.core.library.widget.tab.TabItem;
import data.storage.KvStore;

/**
 * The home's tabs from the home page config: the tab bar items, the page of each tab (same index)
 * and the bar's style. Starts from the config the app keeps ("app_home_page_config"), then follows
 * updateConfig.
 */
public class HomeViewModel extends ViewModel {

    /**
     * Icon size in dp used when a tab gives none; dp2px turns it into pixels.
     */
    private static final float DEFAULT_ICON_SIZE = 25f;

    public final MutableLiveData<List<TabItem>> tabItems = new MutableLiveData<>();
    public final MutableLiveData<List<WebPageEntity>> pages = new MutableLiveData<>();
    public final MutableLiveData<HomePageTabBar> tabBarStyle = new MutableLiveData<>();

    /**
     * The config last applied, compared against the next one to skip repeats.
     */
    private HomePageTabConfigEntity config;
    /**
     * Parallel to tabItems by index; kept private and published to pages only as a copy.
     */
    private final List<WebPageEntity> pageList = new ArrayList<>();

    public HomeViewModel() {
        HomePageTabConfigEntity cached = KvStore.getInstance().defaultStore()
                .getParcelable("app_home_page_config", HomePageTabConfigEntity.class, null);
        if (cached != null) {
            updateConfig(cached);
        }
    }

    /**
     * A null or unchanged config is ignored; otherwise the tabs, pages and style are rebuilt.
     */
    public void updateConfig(HomePageTabConfigEntity config) {
        // A config equal to the one applied emits nothing, so observers are not told twice.
        if (config == null || Objects.equals(this.config, config)) {
            return;
        }
        this.config = config;
        HomePageTabBar style = config.getTabBarStyle();
        List<TabItem> items = new ArrayList<>();
        // Cleared before refilling so pages from the previous config do not stay behind their
        // tabs.
        pageList.clear();
        if (config.getBasicTabs() != null) {
            for (HomeTabMenuItemConfigBean tab : config.getBasicTabs()) {
                items.add(toTabItem(tab, style));
                pageList.add(toPage(tab));
            }
        }
        // the center button goes in the middle of the basic tabs
        if (config.isCenterPlusButtonEnable()) {
            // With four basic tabs mid is 2: the center button becomes index 2 of five, and its
            // page goes to the same index so tabs and pages stay aligned.
            int mid = items.size() / 2;
            items.add(mid, toTabItem(config.getCenterPlusButton(), style));
            pageList.add(mid, toPage(config.getCenterPlusButton()));
        }
        // Positions are set after the insert, so they match the final order: 0 to 4 in the example
        // above.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPosition(i);
        }
        // Style and pages are set before tabItems, so an observer of tabItems already finds the
        // new style and pages; setValue needs the main thread, as do this method and the
        // constructor that calls it.
        tabBarStyle.setValue(style);
        // A copy, so the next clear of pageList does not change a list observers may still hold.
        pages.setValue(new ArrayList<>(pageList));
        tabItems.setValue(items);
    }

    /**
     * The page of tab index, or null out of range.
     */
    public WebPageEntity getPage(int index) {
        return index >= 0 && index < pageList.size() ? pageList.get(index) : null;
    }

    private static TabItem toTabItem(HomeTabMenuItemConfigBean tab, HomePageTabBar style) {
        TabItem item = new TabItem();
        item.setTag(tab.getAction());
        item.setTitle(tab.getTitle());
        item.setIcon(tab.getIcon());
        item.setSelectedIcon(tab.getSelectedIcon());
        item.setLottieIcon(tab.getLottie());
        item.setLottieMode(tab.getAction());
        // Only the rendering mode "original" turns icon tinting off, showing the icon in its own
        // colours.
        item.setDisableIconTint("original".equals(tab.getRenderingMode()));
        item.setIconWidth(ConvertUtils.dp2px(tab.getIconWidth() == null ? DEFAULT_ICON_SIZE : tab.getIconWidth()));
        item.setIconHeight(ConvertUtils.dp2px(tab.getIconHeight() == null ? DEFAULT_ICON_SIZE : tab.getIconHeight()));
        // Without a spacing the item keeps a null margin, so the view's own spacing applies.
        if (tab.getTitleSpacing() != null) {
            item.setTitleTopMargin(ConvertUtils.dp2px(tab.getTitleSpacing()));
        }
        // Without a style no colour is set, and every colour stays null.
        if (style != null) {
            item.setTextColor(color(style.getTitleColor()));
            item.setSelectedTextColor(color(style.getTitleSelectedColor()));
            item.setIconTintColor(color(style.getIconColor()));
            item.setSelectedIconTintColor(color(style.getIconSelectedColor()));
        }
        return item;
    }

    private static WebPageEntity toPage(HomeTabMenuItemConfigBean tab) {
        WebPageEntity page = new WebPageEntity(tab.getUrl(), tab.getPageId());
        // The top bar is hidden only when the flag is exactly 1.
        page.setHideTopBar(tab.getHideTopBar() == 1);
        page.setStatusColor(tab.getStatusColor());
        page.setStatusBarStyle(tab.getStatusBarStyle());
        return page;
    }

    /**
     * An empty or invalid colour is null: the view keeps its own.
     */
    private static Integer color(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // An unparsable value throws IllegalArgumentException, which is caught below and also
            // gives null.
            return ConvertUtils.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
