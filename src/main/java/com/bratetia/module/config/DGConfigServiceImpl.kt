/*
 * Serves app configuration from a cached global config bean, which is filled lazily from the
 * key-value store, then from a bundled JSON asset, and replaced when a remote fetch succeeds. Most
 * getters read one section of that bean through getAppGlobalConfig, so they all see whatever the
 * latest refresh or cache holds. isInterceptUrl and isShowMoreMenu apply the intercept lists and
 * share-site rules to request URLs and page paths. refresh() limits remote fetches to one per
 * REFRESH_INTERVAL and hands off to refresh(type), which either replaces the whole bean or patches
 * only its face section.
 */
package com.bratetia.module.config

import android.content.Context
import android.text.TextUtils
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.model.config.AppEnvironmentConfigBean
import com.bratetia.module.model.config.AppGlobalConfigBean
import com.bratetia.module.model.config.BridgeInjectConfigBean
import com.bratetia.module.model.config.BridgeInterceptConfigBean
import com.bratetia.module.model.config.BridgeNavBarConfigBean
import com.bratetia.module.model.config.BridgeShareConfigBean
import com.bratetia.module.model.config.HomePageConfigBean
import com.bratetia.module.model.config.LauncherConfigBean
import com.bratetia.module.network.biz.BizCallback
import data.convert.CompositeConverterFactory
import data.storage.KvStore
import sdk.core.library.kv.helper.KvStoreDefaults
import app.module.common.log.Logger2
import sdk.core.library.util.asset.AssetReader
import app.config.AppConfigManager
import app.res.WebViewUtils

@ServiceAnno(value = [IDGConfigService::class], autoInit = true)
class DGConfigServiceImpl : IDGConfigService {

    companion object {
        /**
         * Asset parsed only when the store holds no saved global config.
         */
        const val DEFAULT_CONFIG_ASSETS_FILE = "bratetia/config/app_global_config.json"

        /**
         * showMoreButton value meaning the more menu is shown; any other value means hidden.
         */
        const val SHOW_MORE_MENU = 1

        /**
         * config刷新间隔2分钟
         */
        const val REFRESH_INTERVAL = 2 * 60 * 1000L
    }

    /**
     * Lazy, so the manager is created on the first refresh.
     */
    private val appConfigRepository: AppConfigManager by lazy { AppConfigManager() }

    /**
     * Memo for getAppEnvironmentConfig; nothing in this class clears it, so later store writes are
     * not seen.
     */
    private var appEnvironmentConfigBen: AppEnvironmentConfigBean? = null

    private var globalConfigBean: AppGlobalConfigBean? = null

    /**
     * 上一次刷新Config的时间
     */
    private var mLastRefreshTime: Long? = null

    /**
     * 是否显示更多小程序操作
     */
    private var mShowMoreMenu: Boolean = false

    /**
     * Returns the memo, else the bean stored under the environment key, else a fixed release bean,
     * and memoizes whichever it returns.
     */
    override fun getAppEnvironmentConfig(): AppEnvironmentConfigBean {
        val bean = appEnvironmentConfigBen
        if (bean != null) {
            return bean
        }
        val configBean: AppEnvironmentConfigBean? =
            KvStoreDefaults.getBean(
                KvStore.instance.store(),
                "dev_app_current_environment",
                AppEnvironmentConfigBean::class.java
            )
        val result = configBean
            ?: AppEnvironmentConfigBean(
                "release",
                "YOUR_APP_ID",
                "YOUR_APP_KEY",
                "https://service.example/",
                "release",
                "https://service.example/"
            )
        this.appEnvironmentConfigBen = result
        return result
    }

    override fun getAppGlobalConfig(): AppGlobalConfigBean {
        if (globalConfigBean == null) {
            // Only the store is tried first; a bean set by refresh skips both lookups.
            globalConfigBean = KvStoreDefaults.getBean(KvStore.instance.store(), "app_global_config", AppGlobalConfigBean::class.java)
        }
        if (globalConfigBean == null) {
            //尝试读内置配置
            val assetsConfig = AssetReader.read(DEFAULT_CONFIG_ASSETS_FILE)
            if (assetsConfig != null) {
                Logger2.e("---->assets配置：%s", assetsConfig)
                // The converter may be null or fail to parse, leaving the bean null.
                globalConfigBean = CompositeConverterFactory.getDefault().createBodyConverter(AppGlobalConfigBean::class.java)
                    ?.convert(assetsConfig)
            }
        }
        // The empty fallback is not cached, so the next call retries the store and the asset.
        return globalConfigBean ?: AppGlobalConfigBean()
    }

    /**
     * 获取NavBar配置
     */
    override fun getBridgeNavBarConfig(): BridgeNavBarConfigBean? {
        return getAppGlobalConfig().navbarConfig
    }

    /**
     * 获取分享配置
     */
    override fun getBridgeShareConfigBean(): BridgeShareConfigBean? {
        return getAppGlobalConfig().shareConfig
    }

    /**
     * 获取主页配置
     */
    override fun getHomePageConfig(): HomePageConfigBean {
        return getAppGlobalConfig().tabbarConfig ?: HomePageConfigBean()
    }

    /**
     * 获取枢纽命令配置
     */
    override fun getInjectList(): List<BridgeInjectConfigBean> {
        return getAppGlobalConfig().injectList ?: emptyList()
    }

    /**
     * 获取拦截名单配置
     */
    override fun getInterceptConfigBean(): BridgeInterceptConfigBean {
        return getAppGlobalConfig().interceptList ?: BridgeInterceptConfigBean()
    }

    /**
     * 获取启动启功配置
     */
    override fun getLauncherConfigBean(): LauncherConfigBean? {
        return getAppGlobalConfig().landingPage
    }


    /**
     * 拦截请求
     *
     * @param webRequestUrl 链接地址
     */
    override fun isInterceptUrl(webRequestUrl: String?): Boolean {
        if (webRequestUrl == null) return false
        //本地文件请求，不拦截
        if (webRequestUrl.startsWith("file:")) {
            return false
        }
        // Null lists count as empty.
        val whitelist = getInterceptConfigBean().whitelist ?: emptyList()
        val blacklist = getInterceptConfigBean().blacklist ?: emptyList()

        if (whitelist.isEmpty() && blacklist.isEmpty()) {
            return false
        }

        // The blacklist is checked first, so a URL matching both lists is intercepted.
        if (blacklist.isNotEmpty() && WebViewUtils.matchesRuleList(blacklist, webRequestUrl)) {
            Logger2.e("------>interceptUrl黑名单拦截:%s", webRequestUrl)
            return true
        }

        // A non-empty whitelist intercepts every URL it does not match; an empty one lets through
        // anything not blacklisted.
        if (whitelist.isNotEmpty() && !WebViewUtils.matchesRuleList(whitelist, webRequestUrl)) {
            Logger2.e("------>interceptUrl白名单拦截:%s", webRequestUrl)
            return true
        }

        Logger2.e("------>interceptUrl无拦截:%s", webRequestUrl)
        return false
    }



    /**
     * 是否显示更多小程序菜单
     */
    override fun isShowMoreMenu(pagePath: String): Boolean {
        // A true value from setMoreMenuShow overrides all share config.
        if (mShowMoreMenu) {
            return true
        }

        val config = getBridgeShareConfigBean() ?: return false

        if (config.siteConfigs.isNullOrEmpty()) {
            //没有配置，就获取主公众号配置的
            return config.showMoreButton == SHOW_MORE_MENU
        }
        for (siteConfig in config.siteConfigs!!) {
            if (siteConfig.path.isNullOrEmpty()) {
                continue
            }
            // The first matching site config decides; later entries are never checked.
            if (WebViewUtils.matchesRule(siteConfig.path, pagePath)) {
                //@@开头的url为白名单，不显示的意思
                var isContain = siteConfig.path!!.startsWith("@@") && SHOW_MORE_MENU == siteConfig.showMoreButton
                isContain = isContain || (!siteConfig.path!!.startsWith("@@") && SHOW_MORE_MENU != siteConfig.showMoreButton)
                //匹配且不显示，返回false
                if (isContain) {
                    return false
                }
                return true
            }
        }
        //没有配置，就获取主公众号配置的
        return config.showMoreButton == SHOW_MORE_MENU
    }


    /**
     * 刷新配置
     */
    override fun refresh(type: String?) {
        appConfigRepository.fetchAppConfig(type, object : BizCallback<AppGlobalConfigBean>() {
            override fun onSuccess(data: AppGlobalConfigBean?) {
                if (data == null) {
                    return
                }
                // A null or empty type replaces the whole bean, posts its tab bar section to bus
                // listeners and persists it.
                if (type.isNullOrEmpty()) {
                    globalConfigBean = data
                    LiveEventBus.get<HomePageConfigBean>("bridge_home_page_config").post(data.tabbarConfig)
                    KvStore.instance.store().putParcelable("app_global_config", data)
                }else if (TextUtils.equals(IDGConfigService.Type.AUTH, type)){
                    //刷新人证核验配置
                    val bean = getAppGlobalConfig()
                    bean.faceConfig = data.faceConfig
                    globalConfigBean = bean
                    KvStore.instance.store().putParcelable("app_global_config", globalConfigBean)
                }
            }
        })
    }

    override fun setMoreMenuShow(showMore: Boolean) {
        mShowMoreMenu = showMore
    }


    override fun refresh() {
        // The timestamp is set before fetching, so a failed fetch also blocks retries: a refresh
        // at t skips calls until t + 120000 ms.
        if (mLastRefreshTime != null && System.currentTimeMillis() - mLastRefreshTime!! < REFRESH_INTERVAL) {
            //两分钟内不刷新
            return
        }
        mLastRefreshTime = System.currentTimeMillis()
        refresh(null)
    }

    /**
     * Nothing to set up; state loads lazily on first use.
     */
    override fun init(context: Context) {
    }

}
