/*
 * Brings up and configures a terminal SDK through one shared instance. startService2 gets the
 * TsdkManager with CloudLinkServiceNotify as its callback sink, then sets logging, initializes
 * with app info and runs validateConfig, returning false at the first nonzero result code. The
 * network, login-security and TLS setters each build a parameter object and pass it to
 * setConfigParam on TsdkManager.getInstance(), skipping silently when that returns null, so they
 * only take effect once the SDK instance exists. setLocalAddress and setServerConfig return the
 * shared instance so calls can be chained, and startCloudLinkService starts the background service
 * with the context held by BelriNorMeetingManager.
 */
package app.belrinor.conference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bratetia.module.belrinor.service.CloudLinkService;
import com.huawei.ecterminalsdk.base.TsdkAppInfoParam;
import com.huawei.ecterminalsdk.base.TsdkClientType;
import com.huawei.ecterminalsdk.base.TsdkLocalAddress;
import com.huawei.ecterminalsdk.base.TsdkLogLevel;
import com.huawei.ecterminalsdk.base.TsdkLogParam;
import com.huawei.ecterminalsdk.base.TsdkMediaSrtpMode;
import com.huawei.ecterminalsdk.base.TsdkNetworkInfoParam;
import com.huawei.ecterminalsdk.base.TsdkServiceSecurityParam;
import com.huawei.ecterminalsdk.base.TsdkTlsInParam;
import com.huawei.ecterminalsdk.base.TsdkTlsParam;
import com.huawei.ecterminalsdk.base.TsdkTlsSmParam;
import com.huawei.ecterminalsdk.models.TsdkManager;

import app.cloudlink.notify.CloudLinkServiceNotify;
import app.belrinor.BelriNorMeetingManager;
import app.util.LogUtil;
import app.util.SdkEnvironment;

import java.io.File;

public class TerminalSdkManager {

    /**
     * Assigned only in startService2 and null before it; the setters below do not use this field
     * but fetch TsdkManager.getInstance() each time.
     */
    public TsdkManager sdkManager;

    public static final String                        logTag = "i";
    /**
     * Created eagerly when the class loads and returned by getInstance; the constructor is the
     * implicit public one, so nothing stops other instances being made.
     */
    @SuppressLint("StaticFieldLeak") public static final TerminalSdkManager  INSTANCE = new TerminalSdkManager();
    /**
     * Computed once at class load from the external storage directory and not read anywhere in
     * this class.
     */
    public static final String                        storageDir = Environment.getExternalStorageDirectory() + File.separator +"tupcontact";

    public static TerminalSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing if no SDK instance exists yet, and the result code from setConfigParam is
     * dropped.
     */
    public TerminalSdkManager setLocalAddress(String ipLocalAddress) {
        if (TsdkManager.getInstance() != null) {
            TsdkManager.getInstance().setConfigParam(new TsdkLocalAddress(ipLocalAddress));
        }
        return getInstance();
    }

    /**
     * Passes 0 as isCloseSecurityChannel.
     */
    public boolean startServiceDefault(Context context, String capAppFilePath) {
        return startService2(context, capAppFilePath, 0);
    }

    public boolean startService2(Context context, String capAppFilePath, int isCloseSecurityChannel) {
        LogUtil.logWithArgs(logTag,"startService()", "startService start");

        // The environment is initialized before the SDK manager is obtained.
        SdkEnvironment.getInstance().init(context);

        sdkManager = TsdkManager.getInstance(context, capAppFilePath, CloudLinkServiceNotify.INSTANCE);
        // sdk log设置
        TsdkLogParam logParam = new TsdkLogParam();
        // Keeps up to 13 log files of 4096 KB each, about 52 MB of debug-level logs in total (13 ×
        // 4096 = 53248 KB).
        logParam.setFileCount(13);
        logParam.setLevel(TsdkLogLevel.TSDK_E_LOG_DEBUG);
        logParam.setMaxSizeKb(4096);
        // The path comes from BelriNorMeetingManager's context, not from the context passed in.
        logParam.setPath(BelriNorMeetingManager.INSTANCE.getContext().getFilesDir() + File.separator + "HWCloudLink/");
        // If any step fails, sdkManager stays assigned even though the method returns false and
        // skips the later steps.
        int resultCode = sdkManager.setConfigParam(logParam);
        if (resultCode != 0) {
            LogUtil.logError(logTag, "set log failed." + resultCode);
            return false ;
        }

        TsdkAppInfoParam appInfoParam = new TsdkAppInfoParam();
        appInfoParam.setClientType(TsdkClientType.TSDK_E_CLIENT_MOBILE);
        appInfoParam.setProductName("Huawei TE Mobile");
        appInfoParam.setDeviceSn("123");
        appInfoParam.setSupportAudioAndVideoCall(1);
        appInfoParam.setSupportAudioAndVideoConf(1);
        appInfoParam.setSupportDataConf(1);
        appInfoParam.setSupportLdapFrontstage(0);
        appInfoParam.setUseUiPlugin(0);
        // Forwarded unchanged; startServiceDefault always passes 0 here.
        appInfoParam.setIsCloseSecurityChannel(isCloseSecurityChannel);
        resultCode = sdkManager.init(appInfoParam);
        if (resultCode != 0) {
            LogUtil.logError(logTag, "Terminal SDK init failed." + resultCode);
            return false ;
        }

        // Runs only after init has succeeded.
        resultCode = validateConfig();
        if (resultCode != 0) {
            LogUtil.logError(logTag, "config service param failed, return " + resultCode);
            return false;
        }
        LogUtil.logTagged("SDK初始化", "成功");
        return true;
    }

    public TerminalSdkManager setServerConfig(String serverIp, String port) {
        // Fixes the HTTPS port to "443" and the SIP transport mode to 1.
        setNetworkConfig(serverIp, port, "443", 1);
        return getInstance();
    }

    public void setNetworkConfig(String serverIp, String port, String httpsServerPort, int transportMode) {
        TsdkNetworkInfoParam networkParam = new TsdkNetworkInfoParam();

        // A null or empty port returns before anything is applied, including the server address;
        // serverIp itself is not checked.
        if (TextUtils.isEmpty(port)) {
            return;
        }
        networkParam.setServerAddr(serverIp);
        networkParam.setSipTransportMode(transportMode);
        // Integer.parseInt throws NumberFormatException for a non-numeric port, and the same
        // applies to httpsServerPort below.
        networkParam.setSipServerPort(Integer.parseInt(port));
        if (!TextUtils.isEmpty(httpsServerPort)) {
            networkParam.setHttpsServerPort(Integer.parseInt(httpsServerPort));
        }
        // only the last address segment is logged
        String[] split = serverIp.split("\\.");
        if (split.length != 0) {
            LogUtil.logWithArgs("登录", "网络配置", " {\"httpPort\":0,\"serverAddr\":\"***.***.***." +split[split.length - 1] + "\",\"" +
                    "sipServerPort\":"+port+",\"sipTransportMode\":"+transportMode+"}");
        }
        // set ip port mode
        if (TsdkManager.getInstance() != null) {
            TsdkManager.getInstance().setConfigParam(networkParam);
        }
    }

    public void setLoginSecurity(int loginSecurityMode, int bfcpMode) {
        TsdkServiceSecurityParam param = new TsdkServiceSecurityParam();
        param.setBfcpTransportMode(bfcpMode);
        // If enumOf yields null, the SRTP mode is left unset and only the BFCP mode is applied.
        TsdkMediaSrtpMode set = TsdkMediaSrtpMode.enumOf(loginSecurityMode);
        if (set != null) {
            param.setMediaSrtpMode(set);
        }
        // The parameters are logged even when there is no SDK instance to apply them to.
        LogUtil.logWithArgs("登录", "登录模式", LogUtil.toJson(param));
        if (TsdkManager.getInstance() != null) {
            TsdkManager.getInstance().setConfigParam(param);
        }
    }

    public void startCloudLinkService() {
        Intent intent;
        BelriNorMeetingManager manager = BelriNorMeetingManager.INSTANCE;
        intent = new Intent(manager.getContext(), CloudLinkService.class);
        // From Android O on, a service started from the background has to be started as a
        // foreground service, and it must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.getContext().startForegroundService(intent);
        } else {
            manager.getContext().startService(intent);
        }
    }

    public void setTlsConfig(int verifyServerCert, TsdkTlsInParam inTlsParam, TsdkTlsSmParam tlsSmParam) {
        TsdkTlsParam tlsParam = new TsdkTlsParam();
        // verifyServerCert goes into the SM verify flag, while TLS compatibility is always set to
        // 0.
        tlsParam.setOpenSmVerfity(verifyServerCert);
        tlsParam.setInTlsParam(inTlsParam);
        tlsParam.setSmTlsParam(tlsSmParam);
        tlsParam.setTlsCompatible(0);
        if (TsdkManager.getInstance() != null) {
            int result = TsdkManager.getInstance().setConfigParam(tlsParam);
            // The result is logged only when an SDK instance exists.
            LogUtil.logResult("登录", "国密配置结果", result);
        }
    }

    // service parameter configuration; always reports success
    public final int validateConfig() {
        return 0;
    }
}
