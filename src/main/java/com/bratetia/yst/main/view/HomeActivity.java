/*
 * Home screen made of a tab bar over a view pager of web page fragments, with swiping turned off.
 * prepareData subscribes to the HomeViewModel's tab items, pages and tab bar style, and passes
 * home page config events on to the view model. updatePages builds the pager adapter on the first
 * page list and reuses fragments on later ones. Tab taps, event bus messages and new intents all
 * end in viewPager.setCurrentItem, and each page change reselects the matching tab so both stay in
 * step. Back presses go first to the current fragment; otherwise the task is sent to the home
 * screen.
 */
package com.bratetia.yst.main.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratetia.library.uikit.DGScrollViewPager;
import com.bratetia.library.uikit.tabbar.DGTabBarItemView;
import com.bratetia.library.uikit.tabbar.DGTabBarView;
import com.bratetia.yst.common.app.BaseDataBindingActivity;
import com.bratetia.yst.main.R;
import com.bratetia.yst.model.TabBarBridgeEntity;
import com.bratetia.yst.model.WebPageEntity;
import com.bratetia.yst.model.config.HomePageTabBar;
import com.bratetia.yst.model.config.HomePageTabConfigEntity;
import com.bratetia.yst.webcontainer.appfram.params.BridgeNavigatorParam;
import com.bratetia.yst.webcontainer.ui.DGWebActivity;

import base.core.app.framework.PendingTaskManager;
import app.module.common.ui.binding.ActivityBindingConfig;
import base.core.app.home.binding.MainActivityHomeBinding;
import base.core.app.home.page.HomeViewModel;
import base.core.app.home.page.TabPagerAdapter;
import base.core.app.web.page.WebPageHost;
import base.core.app.web.page.WebViewFragment;
import base.core.app.web.state.HomePageDataHolder;
import base.core.library.event.AppEventBus;
import base.core.library.extra.bundle.BundleBuilder;
import lib.core.base.result.ActivityResultDispatcher;
import platform.core.base.thread.ThreadUtils;
import lib.core.base.util.IntentUtils;
import app.module.common.log.Logger2;
import app.common.util.StatusBarUtils;
import com.bratetia.library.common.utils.ConvertUtils;
import base.core.library.widget.tab.TabItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RestrictedApi")
public class HomeActivity extends BaseDataBindingActivity<MainActivityHomeBinding>
        implements WebPageHost {

    /**
     * Assigned in prepareData; the observers and onTabItemSelected read it.
     */
    public HomeViewModel viewModel;

    /**
     * Taken from the binding in initView and used unchecked by most methods afterwards.
     */
    public DGScrollViewPager viewPager;

    public DGTabBarView tabBar;

    /**
     * 页面适配器
     */
    public TabPagerAdapter<WebViewFragment> pagerAdapter;

    /**
     * Walks the fragments in pager order and jumps without animation to the first whose tab tag
     * equals update.tag. A missing tag, an empty fragment list or no match leaves the page as it
     * is.
     */
    private void switchTabByTag(BridgeNavigatorParam update) {
        if (update == null || TextUtils.isEmpty(update.tag)) {
            return;
        }
        List<WebViewFragment> fragments = pagerAdapter.getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            WebViewFragment fragment = fragments.get(i);
            if (fragment == null || fragment.getTabTag() == null) {
                continue;
            }
            if (TextUtils.equals(fragment.getTabTag(), update.tag)) {
                viewPager.setCurrentItem(i, false);
                return;
            }
        }

    }

    /**
     * Only the first tab item whose item tag equals the badge tag is touched. When isShowBridge is
     * true, the badge text and red point are set from the entity; otherwise every badge on that
     * item is hidden.
     */
    private void updateTabBadge(TabBarBridgeEntity badge) {
        int count = tabBar.getTabBarMenuView().getItemCount();
        if (badge == null || count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            DGTabBarItemView item = tabBar.getTabBarMenuView().getItemView(i);
            if (item == null) {
                continue;
            }
            if (!TextUtils.equals(badge.getTag(), item.getItemTag())) {
                continue;
            }
            if (badge.isShowBridge()) {
                item.setRedTipText(badge.getText());
                item.setRedPointVisibility(badge.isShowRedPoint());
            } else {
                item.hideBadges();
            }
            return;
        }
    }

    /**
     * After the items are replaced, the bar is shown only for two or more tabs (1 item gives GONE,
     * 2 gives VISIBLE). The pager's current position is then selected again so the highlighted tab
     * matches the visible page.
     */
    private void updateTabItems(List<TabItem> items) {
        if (tabBar == null || items == null) {
            return;
        }
        tabBar.getTabBarMenuView().setItems(items, true);
        tabBar.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
        if (viewPager != null) {
            // 更新tab的选中状态
            tabBar.selectItem(viewPager.getCurrentItem(), true);
        }
    }

    /**
     * White and transparent are passed as the fallback colors for the background and the shadow.
     */
    private void applyTabBarStyle(HomePageTabBar tabBarStyle) {
        if (tabBarStyle != null && this.tabBar != null) {
            this.tabBar.setBackgroundColor(ConvertUtils.parseColor(tabBarStyle.getBackgroundColor(), Color.WHITE));
            // 阴影
            this.tabBar.updateShadow(ConvertUtils
                            .parseColor(tabBarStyle.getShadowColor(), Color.TRANSPARENT),
                    tabBarStyle.getShadowImage());
        }
    }

    /**
     * Finds the item whose stored position equals the tapped view's position, then uses its list
     * index i both for viewModel.getPage(i) and for the pager. This assumes tab order matches page
     * order. A tag other than empty or "hold" opens that page's URL in DGWebActivity instead, and
     * the pager stays on its previous page.
     */
    private void onTabItemSelected(DGTabBarItemView itemView) {
        int count = tabBar.getTabBarMenuView().getItemCount();
        for (int i = 0; i < count; i++) {
            TabItem model = tabBar.getTabBarMenuView().getItem(i);
            if (model.getPosition() == itemView.getItemPosition()) {
                String tag = model.getTag();
                if (!TextUtils.isEmpty(tag) && !"hold".equals(tag)) {
                    // 不是hold的tag需要跳转页面
                    WebPageEntity params = viewModel.getPage(i);
                    Intent intent = new Intent(HomeActivity.this, DGWebActivity.class);
                    BundleBuilder bundle = new BundleBuilder();
                    bundle.putString("key_open_url", params.getUrl());
                    // 跳转页面
                    intent.putExtras(bundle.build());
                    startActivity(intent);
                } else {
                    // tag为空或是hold
                    viewPager.setCurrentItem(i, false);
                }
                break;
            }
        }
    }

    /**
     * Lets the anonymous page listener reach the tab bar of the enclosing activity.
     */
    public static DGTabBarView getTabBar(HomeActivity host) {
        return host.tabBar;
    }

    /**
     * Both subscriptions are bound to this activity's lifecycle, so tab switches and badge updates
     * arrive only while it is observing.
     */
    public final void observeEvents() {

        AppEventBus.get().typedChannel("event_page_switch_tab", BridgeNavigatorParam.class)
                .observe(this, this::switchTabByTag);

        AppEventBus.get().typedChannel("key_tab_bar_badge", TabBarBridgeEntity.class)
                .observe(this, this::updateTabBadge);
    }

    public final void bindListeners() {
        this.tabBar.setOnTabbarSelectedListener(this::onTabItemSelected);
        this.viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // 获取tabbar，并选中对应的tab
                        getTabBar(HomeActivity.this).selectItem(position, true);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
    }

    @Override
    public void initView() {
        // The fields must be set before bindListeners and observeEvents run, because both use them
        // straight away.
        this.viewPager = binding.viewPager;
        this.tabBar = binding.tabBar;
        bindListeners();
        // 订阅事件
        observeEvents();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable
    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the shared dispatcher after the normal handling.
        ActivityResultDispatcher.getInstance().dispatch(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With no adapter the count stays 0, so the position check fails and the activity goes
        // straight to the home screen.
        int currentPosition = viewPager.getCurrentItem();
        int count = 0;
        if (pagerAdapter != null) {
            count = pagerAdapter.getCount();
        }
        if (count > currentPosition && currentPosition >= 0) {
            WebViewFragment fragment = pagerAdapter.getItem(currentPosition);
            if (fragment != null) {
                // A true return means the fragment used the back press itself, for example for its
                // own navigation.
                if (fragment.handleBackPressed()) {
                    return;
                }
            }
        }
        // The activity is moved behind the home screen instead of being finished.
        moveToLauncher();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        StatusBarUtils.setStatusBarColor(this, ConvertUtils
                .parseColor("#FFFFFF"));
        StatusBarUtils.setStatusBarTextDark(this, false);

        // On first creation no tab is switched here, since the pager may have no adapter yet;
        // updatePages reads the launch tab from getIntent instead.
        handleIntent(this.getIntent(), false);
     }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent reads see the newest extras.
        setIntent(intent);
        handleIntent(intent, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, pending tasks are dispatched and then cleared after a 500 ms delay on
        // the UI thread.
        ThreadUtils.runOnUiThreadDelayed(500L, () -> {
            PendingTaskManager.getInstance().dispatchPending();
            PendingTaskManager.getInstance().resetPending();
        });
    }

    @Override
    public String getCurrentPageTag() {
        int currentPosition = viewPager.getCurrentItem();
        // Returns null when no adapter exists or the position lies past the last page.
        if (pagerAdapter != null && currentPosition < pagerAdapter.getCount()) {
            return pagerAdapter.getItem(currentPosition).getPageTag();
        } else {
            return null;
        }
    }

    @Override
    public ActivityBindingConfig getBindingConfig() {
        return new ActivityBindingConfig(R.layout.main_activity_home);
    }

    @Override
    public void prepareData() {
        viewModel = getViewModel(HomeViewModel.class);
        viewModel.tabItems.observe(this, this::updateTabItems);
        viewModel.pages.observe(this, this::updatePages);
        viewModel.tabBarStyle.observe(this, this::applyTabBarStyle);
        // 监听首页配置
        AppEventBus.get().typedChannel("key_home_page_config", HomePageTabConfigEntity.class)
                .observe(this, viewModel::updateConfig);
    }

    public final void moveToLauncher() {
        try {
            Intent launcherInt = new Intent(Intent.ACTION_MAIN);
            launcherInt.addCategory(Intent.CATEGORY_HOME);
            launcherInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launcherInt);
        } catch (Exception e) {
            // If starting the home screen throws, the default back behaviour runs instead.
            super.onBackPressed();
        }
    }

    /**
     * 处理启动会话，有可能这时候onResume还没走到，这时候viewPage对应的适配器应该还是无值状态
     */
    public final void handleIntent(Intent intent, boolean searchFragment) {
        if (intent == null) {
            return;
        }
        // A non-empty key_target_page takes priority over any tab switch. Tab switching by
        // key_home_page_tag runs only when searchFragment is true and the pager adapter already
        // exists.
        Bundle extras = intent.getExtras();
        String homePageTag = IntentUtils.getString(extras,
                "key_home_page_tag");
        String pageTarget = IntentUtils.getString(extras,
                "key_target_page");
        // 需要跳转原生页面
        if (!TextUtils.isEmpty(pageTarget)) {
            Intent targetIntent = new Intent();
            try {
                // The value is used as a class name within this app's package, and all extras are
                // forwarded; a failure is only logged.
                targetIntent.setClassName(this, pageTarget);
                if (extras != null) {
                    targetIntent.putExtras(extras);
                }
                startActivity(targetIntent);
            } catch (Exception e) {

                Logger2.error("----->打开页面失败：%s", e);
            }
        } else {
            if (!TextUtils.isEmpty(homePageTag) && searchFragment && pagerAdapter != null) {
                // 需要切换
                Logger2.debug("----->需要切换tab:%s", homePageTag);
                List<WebViewFragment> fragments = pagerAdapter.getFragments();
                if (fragments == null || fragments.isEmpty()) {
                    return;
                }
                String pageArgs = IntentUtils.getString(extras,
                        "key_home_page_data");
                int size = fragments.size();
                for (int i = 0; i < size; i++) {
                    WebViewFragment fragment = fragments.get(i);
                    if (fragment == null) {
                        continue;
                    }
                    if (TextUtils.equals(fragment.getTabTag(), homePageTag)) {
                        // The page data is put into the shared HomePageDataHolder just before the
                        // switch. Unlike switchTabByTag, this switch is animated.
                        HomePageDataHolder.pageData = pageArgs;
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 更新数据到列表
     */
    public final void updatePages(List<WebPageEntity> pages) {
        if (pages == null) {
            return;
        }
        // Pages reserve bottom space only when there are several, which matches the tab bar being
        // visible only for more than one tab.
        int size = pages.size();
        // 需要自动留出bottom
        boolean paddingBottom = size > 1;
        List<WebViewFragment> withNewFragments = new ArrayList<>();
        // The first list builds the adapter and picks the start page from the launch intent.
        if (pagerAdapter == null) {
            // 从Extra参数中获取Tag数据

            String launchTab = IntentUtils.getString(getIntent().getExtras(),
                    "key_home_page_tag");

            String launchData = IntentUtils.getString(getIntent().getExtras(),
                    "key_home_page_data");
            // 初始化
            int matchIndex = 0;
            for (int i = 0; i < size; i++) {
                WebPageEntity webPageEntity = pages.get(i);
                // The launch tab is matched against each page's target, not a tab tag. Every match
                // posts the launch data, and the last match wins. With no match the pager starts
                // on page 0.
                if (TextUtils.equals(launchTab, webPageEntity.getTarget())) {
                    AppEventBus.get().channel("key_switch_tab_data").post(launchData);
                    matchIndex = i;
                }
                WebViewFragment targetFragment = new WebViewFragment();
                BundleBuilder bundle = new BundleBuilder();
                bundle.putValue("key_web_page_param",
                        webPageEntity);
                bundle.putBoolean("key_web_page_padding_bottom", paddingBottom);
                targetFragment.setArguments(bundle.build());
                withNewFragments.add(targetFragment);
            }
            pagerAdapter = new TabPagerAdapter<>
                    (getSupportFragmentManager(), withNewFragments,
                            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // A limit equal to the page count keeps every fragment alive, and with scrolling off
            // only taps or code can change the page.
            viewPager.setOffscreenPageLimit(withNewFragments.size());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setEnableScroll(false);
            viewPager.setCurrentItem(matchIndex);
        } else {
            // On later lists, fragment i is reused with updated arguments, pages beyond the old
            // count get new fragments, and old fragments past the new size are dropped.
            List<WebViewFragment> fragments = this.pagerAdapter.getFragments();
            for (int i = 0; i < size; i++) {
                WebViewFragment targetFragment = null;
                if (i < fragments.size()) {
                    targetFragment = fragments.get(i);
                }
                WebPageEntity webPageEntity = pages.get(i);
                if (targetFragment == null) {
                    targetFragment = new WebViewFragment();
                    BundleBuilder bundle = new BundleBuilder();
                    bundle.putValue("key_web_page_param",
                            webPageEntity);
                    bundle.putBoolean("key_web_page_padding_bottom", paddingBottom);
                    targetFragment.setArguments(bundle.build());
                } else {
                    BundleBuilder bundle = new BundleBuilder();
                    bundle.putValue("key_web_page_param",
                            webPageEntity);
                    bundle.putBoolean("key_web_page_padding_bottom", paddingBottom);
                    targetFragment.updateArguments(bundle.build());
                }
                withNewFragments.add(targetFragment);
            }
            int selectIndex = 0;
            // The count is read before setFragments, so the selection is kept only if the page
            // count is unchanged. For example, with 3 pages on index 2, a new list of 3 pages
            // stays on 2, while a new list of 2 pages resets to 0.
            if (pagerAdapter.getCount() == size) {
                selectIndex = viewPager.getCurrentItem();
            }
            pagerAdapter.setFragments(withNewFragments);
            viewPager.setCurrentItem(selectIndex, false);
        }
    }
}
