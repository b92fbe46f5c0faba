/*
 * Refreshes the app-wide configuration in the background and preloads the resources it points to.
 * The constructor seeds appConfig from the key-value cache, or from a bundled asset when the cache
 * is missing or was written with an older CONFIG_VERSION. doWork fetches the remote config and
 * publishes it to ConfigManager, the cache and the event bus. It then hands the new and previous
 * configs to a background task. That task decides whether the landing-page Lottie or image must be
 * fetched again, and it downloads the tab-bar Lottie files and icons. The tab config is saved and
 * posted only after every one of those downloads has succeeded.
 */
package com.bratetia.yst.common.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bratetia.library.uikit.tabbar.DGLottieAnimationView;
import com.bratetia.module.model.config.HomeTabMenuItemConfigBean;
import com.bratetia.module.model.config.LauncherConfigBean;
import com.bratetia.module.network.biz.BizResult;
import com.bratetia.yst.model.config.AppConfigEntity;
import com.bratetia.yst.model.config.HomePageTabConfigEntity;
import com.google.gson.GsonBuilder;

import base.core.library.event.AppEventBus;
import lib.app.base.callback.RequestCallback;
import lib.app.base.context.AppContext;
import app.util.TaskExecutor;
import app.core.lib.util.tools.FileUtils;
import app.common.Logger;
import lib.app.core.common.ConfigManager;
import lib.app.core.common.constant.AssetConstants;
import lib.app.core.common.constant.ConfigConstants;
import lib.app.core.common.network.RequestExecutor;
import lib.app.core.common.network.api.ApiProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * @description: 后台静默更新app配置
 * 首页模板配置
 **/
public class AppConfigWorker extends Worker {

    /**
     * Last known config: the cached or default one loaded in the constructor, replaced by each
     * successful fetch; onSuccess reads it as the previous config before overwriting it.
     */
    private AppConfigEntity appConfig;

    public AppConfigWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        //更新缓存
        int cacheVersion = AppContext.getInstance().getKvStore().getInt("app_global_config_version", ConfigConstants.CONFIG_VERSION);
        // A missing version key reads as the current CONFIG_VERSION, so only a stored lower number
        // counts as an old format; e.g. stored 2 with current 3 drops both cached configs and
        // leaves appConfig null.
        if (cacheVersion < ConfigConstants.CONFIG_VERSION) {
            //数据格式升级了 删除首页模板缓存
            AppContext.getInstance().getKvStore().removeKeys("app_global_config", "app_home_page_config");
        } else {
            appConfig = AppContext.getInstance().getKvStore().getObject("app_global_config", AppConfigEntity.class);
        }
        // Reached when the format was old or nothing was cached, so later comparisons start from
        // the bundled default instead of null.
        if (appConfig == null) {
            //默认配置
            String json = FileUtils.readAssetText(AppContext.getInstance().getContext(), AssetConstants.DEFAULT_APP_CONFIG);
            appConfig = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(json, AppConfigEntity.class);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.log("----->doWork AppConfigWorker");
        // Result.success is returned below whatever the request outcome; failures are only logged
        // and the stored config is left as it was.
        RequestExecutor.execute(
                ApiProvider.INSTANCE.getAppApi().getAppConfig(),
                new RequestCallback<BizResult<AppConfigEntity>>() {

                    @Override
                    public void onFailure(int errCode, String errMsg, Object whoThrow) {
                        Logger.log("------>onFailure:%s %s", errCode, errMsg);
                    }

                    @Override
                    public void onSuccess(BizResult<AppConfigEntity> repData) {
                        // A response flagged unsuccessful, or one with no data, changes nothing,
                        // so the old cache and appConfig stay in force.
                        if (!repData.isSuccessful()) {
                            return;
                        }
                        AppConfigEntity appData = repData.getData();
                        if (appData == null) return;
                        ConfigManager.getInstance().setAppConfig(appData);
                        //缓存app全局的配置
                        AppContext.getInstance().getKvStore().putObject("app_global_config", appData);
                        // The version is written together with the config so the next construction
                        // accepts this cache instead of discarding it.
                        AppContext.getInstance().getKvStore().putInt("app_global_config_version", ConfigConstants.CONFIG_VERSION);
                        AppEventBus.get().channel("key_app_config").post(appData);
                        //启动首页下载图片
                        AppConfigEntity oldConfig = appConfig;
                        // oldConfig was captured before appConfig is reassigned at the end of this
                        // callback, so the preload compares against the previous config; the
                        // downloads run on TaskExecutor rather than inside this callback.
                        TaskExecutor.execute(() -> {
                            applyConfig(appData, oldConfig);
                        });
                        appConfig = appData;
                    }

                    // Landing page first, then tab bar; the two are independent, and each keeps
                    // its own completion state in the cache.
                    private void applyConfig(AppConfigEntity appData, AppConfigEntity oldConfig) {
                        preloadLandingPage(appData, oldConfig);
                        preloadTabbarResources(appData);
                    }
                }
        );
        return Result.success();
    }

    /**
     * 预加载首页tabbar 的lottie资源
     */
    private void preloadTabbarResources(AppConfigEntity appData) {
        if (appData == null || appData.getTabbarConfig() == null) {
            return;
        }
        HomePageTabConfigEntity configEntity = appData.getTabbarConfig();
        HomePageTabConfigEntity cache = AppContext.getInstance().getKvStore().getObject("app_home_page_config", HomePageTabConfigEntity.class);
        // The cached tab config is written only once all its resources have downloaded, so an
        // equal cache means nothing needs fetching.
        if (cache != null && Objects.equals(cache, configEntity)) {
            Logger.log("----->首页配置未变化");
            return;
        }
        List<HomeTabMenuItemConfigBean> tabItems = configEntity.getBasicTabs();
        if (tabItems == null) {
            tabItems = new ArrayList<>();
        }
        //收集lottie和图片 静默下载
        Set<String> lottie = new HashSet<>();
        Set<String> image = new HashSet<>();
        for (HomeTabMenuItemConfigBean item : tabItems) {
            // Only http-prefixed Lottie and icon URLs are collected, and the sets drop duplicates;
            // e.g. the same icon used for the normal and selected state is fetched once.
            if (!TextUtils.isEmpty(item.getLottie()) && item.getLottie().startsWith("http")) {
                lottie.add(item.getLottie());
            }
            if (!TextUtils.isEmpty(item.getIcon()) && item.getIcon().startsWith("http")) {
                image.add(item.getIcon());
            }
            if (!TextUtils.isEmpty(item.getSelectedIcon()) && item.getSelectedIcon().startsWith("http")) {
                image.add(item.getSelectedIcon());
            }
        }
        //中心按钮的lottie
        if (configEntity.getCenterPlusButton() != null && !TextUtils.isEmpty(configEntity.getCenterPlusButton().getLottie())) {
            // The centre button Lottie is added without the http check, so any non-empty value is
            // passed to fromUrl.
            lottie.add(configEntity.getCenterPlusButton().getLottie());
        }
        // With nothing to download, the config is saved at once, since no callback would ever do
        // it.
        if (lottie.isEmpty() && image.isEmpty()) {
            saveHomePageTabConfig(configEntity);
            return;
        }
        // One pending list covers both kinds, Lottie URLs first and then image URLs; a URL in both
        // sets appears twice, and each matching success removes one copy.
        final List<String> downloadLottieList = new ArrayList<>(lottie);
        downloadLottieList.addAll(image);
        for (String lottieUrl : lottie) {
            LottieTask lottieTask = LottieCompositionFactory.fromUrl(getApplicationContext(), lottieUrl);
            lottieTask.addFailureListener(DGLottieAnimationView.errorListener);
            lottieTask.addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(@Nullable LottieComposition result) {
                    // Only a non-null composition removes its URL; a failed load leaves it
                    // pending, so this run never saves the config and the next run finds the cache
                    // different and downloads again.
                    if (result != null) {
                        downloadLottieList.remove(lottieUrl);
                    }
                    // Whichever callback empties the list, Lottie or image, performs the save.
                    if (downloadLottieList.isEmpty()) {
                        //首页资源下载完成
                        Logger.log("------->首页资源下载完成lottie");
                        saveHomePageTabConfig(configEntity);
                    }
                }
            });
        }
        RequestListener imageListener = new RequestListener<File>() {
            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // model is the URL string passed to load, which is the value the pending list
                // holds.
                if (resource != null && model instanceof String) {
                    downloadLottieList.remove(model);
                }
                if (downloadLottieList.isEmpty()) {
                    //首页资源下载完成
                    Logger.log("------->首页资源下载完成image");
                    saveHomePageTabConfig(configEntity);
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                // A failed image is not removed from the pending list, so the tab config stays
                // unsaved for this run; returning false leaves Glide's normal failure handling in
                // place.
                return false;
            }
        };
        //启动图片的下载
        for (String url : image) {
            Glide.with(getApplicationContext()).downloadOnly().load(url).listener(imageListener).submit();
        }
    }

    /**
     * Marks the tab config as fully cached and hands it to listeners on key_home_page_config.
     */
    private static void saveHomePageTabConfig(HomePageTabConfigEntity configEntity) {
        AppContext.getInstance().getKvStore().putObject("app_home_page_config", configEntity);
        AppEventBus.get().channel("key_home_page_config").post(configEntity);
    }

    /**
     * 预加载启动页的lottie或图片资源
     */
    private void preloadLandingPage(AppConfigEntity appData, AppConfigEntity oldConfig) {
        if (appData == null || appData.getLandingPage() == null) {
            return;
        }
        LauncherConfigBean landingPage = appData.getLandingPage();
        //配置没变化跳过
        if (AppContext.getInstance().getKvStore().getBoolean("app_launcher_page_ok")) {
            // oldConfig is appConfig as it was before this fetch replaced it.
            LauncherConfigBean oldLanding = oldConfig == null ? null : oldConfig.getLandingPage();
            // With a previous landing page known, the download is skipped when the configs are
            // equal, or when the new Lottie or the new image is non-empty and unchanged; e.g.
            // Lottie URL a in both passes even if other fields differ.
            if (oldLanding != null) {
                if (Objects.equals(oldLanding, landingPage)) {
                    return;
                }
                //比较下lottie地址
                if (!TextUtils.isEmpty(landingPage.getLottie()) && TextUtils.equals(
                        landingPage.getLottie(),
                        oldLanding.getLottie()
                )) {
                    return;
                }
                //比较下images地址
                if (!TextUtils.isEmpty(landingPage.getImage()) && TextUtils.equals(
                        landingPage.getImage(),
                        oldLanding.getImage()
                )) {
                    return;
                }
            }
            // The flag is cleared before downloading so the launch screen does not rely on the old
            // asset while the new one loads; this also happens when no previous landing page is
            // known.
            AppContext.getInstance().getKvStore().putBoolean("app_launcher_page_ok", false);
        }
        // 配置变了或者没下载过下载下来
        if (!TextUtils.isEmpty(landingPage.getLottie())) {
            // Lottie takes priority over image when both are set; the flag becomes true only when
            // a composition arrives.
            LottieTask lottieTask = LottieCompositionFactory.fromUrl(getApplicationContext(), landingPage.getLottie());
            lottieTask.addFailureListener(DGLottieAnimationView.errorListener);
            lottieTask.addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(@Nullable LottieComposition result) {
                    AppContext.getInstance().getKvStore().putBoolean("app_launcher_page_ok", result != null);
                }
            });
        } else if (!TextUtils.isEmpty(landingPage.getImage())) {
            Glide.with(getApplicationContext()).downloadOnly().load(landingPage.getImage()).listener(new RequestListener<File>() {
                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    // A failed image load goes to onLoadFailed instead, which leaves the flag
                    // unchanged.
                    AppContext.getInstance().getKvStore().putBoolean("app_launcher_page_ok", resource != null);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    return false;
                }
            }).submit();
        } else {
            // A landing page with neither Lottie nor image has nothing to download, so it counts
            // as ready.
            AppContext.getInstance().getKvStore().putBoolean("app_launcher_page_ok", true);
        }
    }
}
