/*
 * Hosts a single WebFragment in R.id.fl_fragment and exposes its page title through
 * WebTitleProvider. On a fresh launch initView builds the fragment from the launching intent's
 * extras, turning a key_open_url string into a WebPageEntity; after recreation it re-adopts the
 * fragment the FragmentManager restored. Back presses go to the fragment first, and activity
 * results are forwarded to the shared ActivityResultDispatcher.
 */
package com.bratetia.yst.webcontainer.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratetia.yst.common.app.BaseDataBindingActivity;
import com.bratetia.yst.model.WebPageEntity;
import com.bratetia.yst.webcontainer.R;

import app.module.common.ui.binding.ActivityBindingConfig;
import com.bratetia.yst.webcontainer.databinding.WebActivityYstWebBinding;
import lib.core.app.web.ui.WebFragment;
import lib.core.app.web.ui.WebTitleProvider;
import lib.core.base.result.ActivityResultDispatcher;
import app.common.util.res.ResourceColors;
import lib.core.base.util.IntentUtils;
import app.common.util.StatusBarUtils;

public class DGWebActivity extends BaseDataBindingActivity<WebActivityYstWebBinding> implements WebTitleProvider {

    /**
     * Null until initView creates or recovers it, and stays null after recreation if the first
     * restored fragment is not a WebFragment.
     */
    public WebFragment webFragment;

    @Override
    public ActivityBindingConfig getBindingConfig() {
        return new ActivityBindingConfig(R.layout.web_activity_yst_web);
    }

    @Override
    public void initView() {
        super.initView();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A non-null savedState means the FragmentManager has already re-added the fragment, so
        // adding a new one here would stack a second copy.
        if (savedState == null) {
            webFragment = new WebFragment();
            Bundle bundle = IntentUtils.getExtras(getIntent());
            String url = IntentUtils.getString(bundle, "key_open_url");
            // Only a non-empty URL is wrapped; when key_open_url is missing or empty, the fragment
            // gets the extras unchanged.
            if (!TextUtils.isEmpty(url)) {
                // WebFragment 使用 key_web_page_param 传递H5页面参数
                bundle.putParcelable("key_web_page_param", new WebPageEntity(url));
            }
            webFragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_fragment, webFragment, "dgWebView");
            // Allowing state loss lets the add go through even if the activity state was already
            // saved, instead of throwing.
            transaction.commitAllowingStateLoss();
        } else if (webFragment == null && !fragmentManager.getFragments().isEmpty()) {
            // Only the first restored fragment is checked.
            Fragment fragment = getSupportFragmentManager().getFragments().get(0);
            if (fragment instanceof WebFragment) {
                webFragment = (WebFragment) fragment;
            }
        }
        // Names the container for shared-element transitions.
        ViewCompat.setTransitionName(findViewById(R.id.fl_fragment), "TRANSITION_QR_CODE");
    }

    /**
     * 通知activity 事件回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 通知activity 回调
        ActivityResultDispatcher.getInstance().dispatch(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // handleBack returning true means the fragment consumed the press. When webFragment is
        // null, the press is not passed to super, so nothing happens.
        if (webFragment != null && !webFragment.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void prepareData() {

    }

    /**
     * 设置状态栏颜色与字体颜色
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent window pixel format is set before the status bar is styled.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //设置状态栏颜色
        StatusBarUtils.setColor(this, ResourceColors.parseColor("#FFFFFF"));
        //设置状态栏字体颜色
        StatusBarUtils.setLightMode(this, false);
    }

    /**
     * 获取webview标题
     *
     * @return title
     */
    @Override
    public String getWebTitle() {
        // Returns null when there is no fragment.
        String currentTitle = null;
        if (webFragment != null) {
            currentTitle = webFragment.getPageTitle();
        }
        return currentTitle;
    }

}
