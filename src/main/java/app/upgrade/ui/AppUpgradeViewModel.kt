/*
 * Decides when to show an app upgrade prompt on the bridge home activity. checkServiceAppVersion
 * allows at most one check per minute, loads the last known version from memory or the key-value
 * store, and requests the server version. A changed version is saved, and the stored prompt count
 * and time are cleared. processVersion then filters by start time, version number, force flag and
 * frequency limits before showUpgradeDialog presents UpdateDialog. The dialog's confirm button
 * tries an app market first and falls back to the download URL.
 */
package app.upgrade.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.upgrade.AppUpgradeRepository
import app.upgrade.UpgradeConfig
import j.d.d.update.dialog.UpdateDialog
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.utilcode.util.ToastUtils
import com.bratetia.module.bridge.view.BridgeHomePageActivity
import com.bratetia.module.network.biz.BizCallback
import com.bratetia.module.upgrade.bean.AppVersionBean
import data.storage.KvStore
import app.module.common.log.Logger2
import app.common.thread.MainThreadExecutor
import app.common.utils.AppInfo
import java.util.Objects

class AppUpgradeViewModel {

    /**
     * Wall-clock time of the last accepted check. It is set before the activity type test, so a
     * call from any activity also starts the 60-second window.
     */
    private var lastCheckTime: Long? = null

    /**
     * Last version seen. It is first restored from storage and later replaced by the version shown
     * in the dialog, and onSuccess compares server results against it.
     */
    private var version: AppVersionBean? = null

    private val repository by lazy { AppUpgradeRepository() }

    fun checkServiceAppVersion(activity: Activity) {
        // Example: a call 30,000 ms after the previous accepted one returns here, while a call at
        // 61,000 ms goes ahead.
        if (lastCheckTime != null && System.currentTimeMillis() - lastCheckTime!! < 60 * 1000) {
            return
        }
        lastCheckTime = System.currentTimeMillis()
        if (activity is BridgeHomePageActivity) {
            var localVersion = version
            // The stored copy is read only when nothing is cached in memory yet.
            if (localVersion == null) {
                localVersion = KvStore.instance.keyValueStore().getParcelable(
                    "upgrade_app_version_info",
                    AppVersionBean::class.java
                )
            }
            version = localVersion
            Logger2.log("AppUpgradeViewModel checkServiceAppVersion:$localVersion")
            repository.requestAppVersion(object : BizCallback<AppVersionBean?>() {
                override fun onSuccess(bean: AppVersionBean?) {
                    // A new or changed version replaces the stored copy and clears the prompt
                    // count and time, so the frequency limits start over for it.
                    if (version == null || !Objects.equals(bean, version)) {
                        // The storage writes are posted to the main thread, while processVersion
                        // below runs directly inside this callback.
                        MainThreadExecutor.post {
                            if (bean != null) {
                                KvStore.instance.keyValueStore().putParcelable(
                                    "upgrade_app_version_info",
                                    bean
                                )
                                KvStore.instance.keyValueStore().removeKeys(
                                    "upgrade_app_version_tip_count",
                                    "upgrade_app_version_tip_time"
                                )
                            }
                        }
                    }
                    // A null body ends the flow without any prompt.
                    if (bean != null) {
                        processVersion(bean, activity as FragmentActivity)
                    }
                }
            })
        }
    }

    private fun processVersion(bean: AppVersionBean, activity: FragmentActivity) {
        // updateTime is in seconds; 0 or less disables the check, and a positive value later
        // than now returns without a prompt.
        if ((bean.updateTime > 0) && (bean.updateTime > System.currentTimeMillis() / 1000)) {
            Logger2.log("AppUpgradeViewModel 还未到提醒升级的时间")
            return
        }
        // The server version must be strictly newer than the installed versionName, and
        // isNoneUpgrade suppresses the prompt in any case.
        if (!VersionComparer.isNewerVersion(bean.version, AppInfo.versionName()) || bean.isNoneUpgrade) {
            Logger2.log("AppUpgradeViewModel APP不需要提示升级")
            return
        }
        // Forced upgrades skip the interval and count limits below.
        if (bean.isForceUpgrade) {
            Logger2.log("AppUpgradeViewModel 强制升级")
            showUpgradeDialog(bean, activity)
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        // interval is in seconds and the stored tip time in milliseconds. Example: with interval
        // 3600 and the last prompt 600,000 ms ago, the prompt waits until 3,600,000 ms have
        // passed.
        val upgradeTipCount =
            KvStore.instance.keyValueStore().getInt("upgrade_app_version_tip_count")
        val upgradeTipTime =
            KvStore.instance.keyValueStore().getLong("upgrade_app_version_tip_time")
        // Skip the prompt while inside the interval or once the allowed number of prompts is used up
        if ((upgradeTipTime > 0) && (currentTimeMillis - upgradeTipTime < bean.interval * 1000L)) {
            Logger2.log("AppUpgradeViewModel APP频率控制不需要提示升级")
        } else if ((bean.times in 1..upgradeTipCount)) {
            Logger2.log("AppUpgradeViewModel APP频率控制不需要提示升级")
        } else {
            showUpgradeDialog(bean, activity)
        }
    }

    private fun showUpgradeDialog(version: AppVersionBean, activity: FragmentActivity) {
        // Nothing is shown while the app is in the background, so the stored count and time below
        // stay unchanged.
        if (FrameworkFacade.instance.isAppInBackground()) {
            Logger2.log("AppUpgradeViewModel app在后台，不提示")
            return
        }
        val updateUrl = version.updateUrl
        // A prompt needs a target: either a download URL or, when the URL is empty, market updates
        // with a non-empty market list.
        if (updateUrl.isNullOrEmpty() && !version.isUpdateInMarket()) {
            Logger2.log("AppUpgradeViewModel 无跳转路径, 不提示")
            return
        }
        if (updateUrl.isNullOrEmpty() && version.isUpdateInMarket()) {
            val marketList = version.marketList
            if (marketList.isNullOrEmpty()) {
                Logger2.log("AppUpgradeViewModel 无跳转路径, 无可用市场，不跳转")
                return
            }
        }
        // An existing dialog is found by its fragment tag. If it is still added and the version
        // equals the one last shown, the prompt is skipped and the count is not incremented.
        var dialog =
            activity.supportFragmentManager.findFragmentByTag("UpdateDialogFragment") as UpdateDialog?
        if (dialog != null && dialog.isAdded && this@AppUpgradeViewModel.version == version) {
            Logger2.log("AppUpgradeViewModel app信息一致，不重复提示")
            return
        }
        // A dialog bound to another activity's context is not reused, and a new one is created
        // instead.
        if (dialog == null || activity != dialog.context) {
            dialog = UpdateDialog()
        }
        // Records the shown version, which the duplicate check above and onSuccess compare
        // against.
        this.version = version
        dialog.apply {
            setIcon(AppInfo.appIcon())
            setContent(version.title)
            setTitle(version.changelog)
            setCancelHidden(version.isForceUpgrade)
            // Confirm tries a market only for market updates. If that returns false, the download
            // URL is opened, passed as an empty string when it is null.
            setConfirmListener {
                if (!version.isUpdateInMarket() || !openInMarket(activity, version.marketList)) {
                    openDownloadUrl(activity, updateUrl.orEmpty())
                }
            }
            showDialog(activity.supportFragmentManager, "UpdateDialogFragment")
        }
        // Every shown prompt, forced ones included, increments the stored count and records the
        // time that processVersion later checks.
        val upgradeTipCount =
            KvStore.instance.keyValueStore().getInt("upgrade_app_version_tip_count")
        KvStore.instance.keyValueStore()
            .putInt("upgrade_app_version_tip_count", upgradeTipCount + 1)
        KvStore.instance.keyValueStore().putLong(
            "upgrade_app_version_tip_time",
            System.currentTimeMillis()
        )
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun openDownloadUrl(activity: Activity, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // NEW_TASK starts the viewer in its own task, and EXCLUDE_FROM_RECENTS keeps that task
            // out of the recents list.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            activity.startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showShort("无法打开链接")
        }
    }

    /**
     * Returns true only when a market activity was started. false tells the confirm listener to
     * fall back to the download URL.
     */
    private fun openInMarket(activity: Activity, markets: List<String>?): Boolean {
        if (markets.isNullOrEmpty()) return false
        var market: String? = UpgradeConfig.preferredMarket()
        if (AppInfo.packageInfo(market) == null || !markets.contains(market)) {
            market = null
        }
        // The last installed market in the list wins
        markets.forEach {
            if (AppInfo.packageInfo(it) != null) {
                market = it
            }
        }
        if (TextUtils.isEmpty(market)) {
            Logger2.log("AppUpgradeViewModel 没有可用的应用市场")
            return false
        }
        // The details URI names this app's own package, and setPackage limits the intent to the
        // chosen market app.
        val uri: Uri = Uri.parse("market://details?id=" + activity.packageName)
        return try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage(market)
            // A null result from resolveActivity means the chosen market cannot handle the URI, so
            // false is returned without starting anything.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
                true
            } else {
                false
            }
        } catch (e: ActivityNotFoundException) {
            Logger2.log("AppUpgradeViewModel 打开市场失败，未找到入口")
            false
        } catch (ex: Exception) {
            Logger2.log("AppUpgradeViewModel 打开市场失败:%s", ex.message)
            false
        }
    }

    companion object VersionComparer {

        /**
         * Returns true when [version] is greater than [current], compared part by part.
         */
        private fun isNewerVersion(version: String?, current: String?): Boolean {
            // A null or empty value on either side counts as not newer.
            if (version.isNullOrEmpty() || current.isNullOrEmpty()) return false
            try {
                val left = version.split(Regex("\\.")).toTypedArray()
                val right = current.split(Regex("\\.")).toTypedArray()
                val length1 = left.size
                val length2 = right.size
                // The shorter version is padded with zeros, so 2.0 against 2.0.0 compares as equal
                // and returns false.
                val length = length1.coerceAtLeast(length2)
                for (idx in 0 until length) {
                    val leftValue = if (length1 > idx) left[idx].toInt() else 0
                    val rightValue = if (length2 > idx) right[idx].toInt() else 0
                    // The first part that differs decides the result. Example: 1.10 against 1.9.3
                    // compares 10 with 9 and returns true.
                    if (leftValue != rightValue) {
                        return leftValue > rightValue
                    }
                }
            } catch (e: Exception) {
                return false
            }
            // Equal versions are not newer.
            return false
        }
    }
}
