/*
 * Checks a remote configuration service for a newer configuration package for an app and installs
 * it, reporting the outcome asynchronously. A check runs on a single background thread. It reads
 * the service URL and the local version from SystemConfigStore, fetches the remote ConfigInfo, and
 * compares versions and the Android API level. If all checks pass, it downloads and unzips the
 * package. Every outcome goes through sendResult to a main-thread Handler, which calls the most
 * recently supplied callback.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.impl.core.config.ConfigManager;
import net.belrerix.pki.impl.core.config.bean.ConfigInfo;
import net.belrerix.pki.impl.core.config.bean.request.ConfigFile;
import net.belrerix.pki.crypto.android.global.GlobalContextManager;
import net.belrerix.pki.crypto.android.global.SystemConfigStore;
import net.belrerix.pki.crypto.android.interfaces.ConfigSystemCallback;
import net.belrerix.pki.crypto.android.interfaces.ConfigSystemInterface;
import net.belrerix.pki.device.util.FileUtils;
import net.belrerix.pki.device.util.PkiLog;

/**
 * 说明：配置管理系统实现
 */

public class ConfigSystemImpl implements ConfigSystemInterface {

    /**
     * A single worker thread runs checks one at a time, in submission order, so two downloads
     * never write config_file.zip at once.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Each call overwrites this field, and the handler reads it only when a message is delivered,
     * so results of earlier queued checks reach the latest callback.
     */
    private ConfigSystemCallback callback;
    /**
     * Bound to the main looper, so onCheckAndUpdateConfigComplete always runs on the UI thread,
     * whichever thread called sendResult.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 777 && callback != null) {
                // String.valueOf turns a null message, such as an exception without text, into the
                // string "null".
                callback.onCheckAndUpdateConfigComplete(msg.arg1, String.valueOf(msg.obj));
            }
        }
    };

    private void sendResult(int resultCode, String message) {
        Message msg = handler.obtainMessage();
        msg.what = 777;
        msg.arg1 = resultCode;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    @Override
    public void asyncCheckAndUpdateConfigData(String appId, ConfigSystemCallback callback) {
        this.callback = callback;
        // Even this early rejection is posted through the handler, so the callback never fires
        // synchronously inside this call.
        if (TextUtils.isEmpty(appId)) {
            sendResult(0, "应用ID为空");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = getConfigSystemUrl();
                    if (TextUtils.isEmpty(url)) {
                        sendResult(0, "请先设置配置管理系统地址");
                        return;
                    }
                    ConfigFile configFile = new ConfigFile();
                    configFile.setFileName(appId);
                    // The base URL is set on the shared ConfigManager singleton before loading, so
                    // the request targets the URL stored at the time the task runs.
                    ConfigManager.getInstance().setBaseUrl(url);
                    ConfigInfo configInfo = ConfigManager.getInstance().loadConfig(configFile);
                    //获取本地版本号，和配置系统版本进行比较
                    int version = Integer.parseInt(getConfigVersion());
                    // Equal versions end the check with code 1. For example, local 3 and remote 3
                    // report that no update is needed.
                    if (version == configInfo.getVersion()) {
                        sendResult(1, "无需更新");
                        return;
                    }
                    // The bounds are inclusive. With min 2 and max 5, local version 1 or 6 is
                    // rejected with code 1, while 2 through 5 proceed.
                    if (version < configInfo.getMinVersion() || version > configInfo.getMaxVersion()) {
                        sendResult(1, "本地版本号不在支持覆盖的范围内");
                        return;
                    }
                    int currentAndroidVersion = Build.VERSION.SDK_INT;
                    // The device API level must fall within the inclusive range given by the two
                    // string fields, which are parsed as integers.
                    if (currentAndroidVersion< Integer.parseInt(configInfo.getMinSystemVersion())||currentAndroidVersion> Integer.parseInt(configInfo.getMaxSystemVersion())){
                        sendResult(1, "本地系统版本号不在支持覆盖的范围内");
                        return;
                    }
                    String configZipFileUrl = configInfo.getConfigZipFileUrl();
                    if (TextUtils.isEmpty(configZipFileUrl)) {
                        throw new PkiException("配置文件下载地址为空");
                    }
                    //下载压缩包
                    String localFilePath = GlobalContextManager.getInstance().getAppContext().getFilesDir().getAbsolutePath() + "/config_file.zip";
                    // The package is written to config_file.zip in the app files directory. The
                    // returned content type is only logged.
                    String contentType = ConfigManager.getInstance().sendRequest(configZipFileUrl, localFilePath);
                    PkiLog.logVerbose("xxx", "asyncCheckAndUpdateConfigData: download file contentType: " + contentType);
                    //解压文件
                    if (FileUtils.unzipFile(localFilePath, GlobalContextManager.getInstance().getAppContext().getFilesDir().getAbsolutePath() + "/")) {
                        SystemConfigStore.getInstance().setVersion(String.valueOf(configInfo.getVersion()));
                        sendResult(1, "更新配置成功");
                    } else {
                        sendResult(0, "解压配置文件失败");
                    }
                } catch (PkiException e) {
                    e.printStackTrace();
                    // Errors raised as PkiException, including an empty package URL, are reported
                    // with code 0.
                    sendResult(0, e.getMessage());
                }
            }
        });

    }

    @Override
    public String getConfigSystemUrl() {
        return SystemConfigStore.getInstance().getUrl();
    }

    @Override
    public String getConfigVersion() {
        return SystemConfigStore.getInstance().getVersion();
    }

    /**
     * The URL must be set before asyncCheckAndUpdateConfigData; otherwise the worker reports code
     * 0.
     */
    @Override
    public void setConfigSystemUrl(String url) {
        SystemConfigStore.getInstance().setUrl(url);
    }
}
