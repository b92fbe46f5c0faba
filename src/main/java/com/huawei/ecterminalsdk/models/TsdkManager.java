/*
 * Acts as the Java front end of a native terminal SDK. Nearly every public call wraps its argument
 * in a request object, serializes it to JSON with the Gson from AdaptJsonInterface, and passes the
 * string to the JNI service through callJniCMD. The JSON reply is parsed into a response whose
 * result code is logged when nonzero and returned, with 0 meaning success. The three-argument
 * getInstance creates the single instance held in a static field, and init must run next: it wires
 * the callback notifier and app path into the JNI service, hands the Android context to the media
 * layers, and, once the native layer reports success, creates the subsystem managers that the
 * getters expose. The setConfigParam overloads each push one kind of setting, and only the log
 * overload also caches what it applied in fields.
 */
package com.huawei.ecterminalsdk.models;

import android.content.Context;

import com.huawei.AudioDeviceAndroid;
import com.huawei.HMEALogUtil;
import com.huawei.ecterminalsdk.TsdkCommonResponse;
import com.huawei.ecterminalsdk.base.TsdkAnonymousCallParam;
import com.huawei.ecterminalsdk.base.TsdkAppFilePathInfo;
import com.huawei.ecterminalsdk.base.TsdkAppInfoParam;
import com.huawei.ecterminalsdk.base.TsdkAudioDeviceSwitchParam;
import com.huawei.ecterminalsdk.base.TsdkCallSipSessionTimeParam;
import com.huawei.ecterminalsdk.base.TsdkCertDateResult;
import com.huawei.ecterminalsdk.base.TsdkCertificateInfo;
import com.huawei.ecterminalsdk.base.TsdkCheckCertificateVerify;
import com.huawei.ecterminalsdk.base.TsdkConfEnableReportedNum;
import com.huawei.ecterminalsdk.base.TsdkIPCallSwitchParam;
import com.huawei.ecterminalsdk.base.TsdkInit;
import com.huawei.ecterminalsdk.base.TsdkLocalAddress;
import com.huawei.ecterminalsdk.base.TsdkLogHelper;
import com.huawei.ecterminalsdk.base.TsdkLogLevel;
import com.huawei.ecterminalsdk.base.TsdkLogParam;
import com.huawei.ecterminalsdk.base.TsdkManagerErrId;
import com.huawei.ecterminalsdk.base.TsdkNetworkInfoParam;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCertificateVerifyResult;
import com.huawei.ecterminalsdk.base.TsdkServerRegAddressParam;
import com.huawei.ecterminalsdk.base.TsdkServiceSecurityParam;
import com.huawei.ecterminalsdk.base.TsdkSetConfigParam;
import com.huawei.ecterminalsdk.base.TsdkSetVideoDefinitionPolicy;
import com.huawei.ecterminalsdk.base.TsdkSipParam;
import com.huawei.ecterminalsdk.base.TsdkTerminalLocalName;
import com.huawei.ecterminalsdk.base.TsdkTlsParam;
import com.huawei.ecterminalsdk.base.TsdkUninit;
import com.huawei.ecterminalsdk.models.call.TsdkCallManager;
import com.huawei.ecterminalsdk.models.common.util.TsdkLogUtil;
import com.huawei.ecterminalsdk.models.conference.TsdkConferenceManager;
import com.huawei.ecterminalsdk.models.ldap.TsdkLdapFrontstageManager;
import com.huawei.ecterminalsdk.models.login.TsdkLoginManager;
import com.huawei.ecterminalsdk.models.maintain.TsdkMaintainManager;
import com.huawei.videoengine.HMEVLogUtil;

import mimenia.Tupmedia;

/**
 * Represents a TSDK manager.
 * TsdkManager is manager of TSDK.
 */
public class TsdkManager {
    /**
     * Tag passed to every TsdkLogUtil call in this class, so all of its log lines share one
     * filterable label.
     */
    private static final String TAG = "TsdkManager";

    // instance
    private static TsdkManager instance;

    // manager
    private TsdkCallManager callManager;
    /**
     * Subsystem managers stay null until init succeeds. Login and maintain are then always set,
     * while the call, conference and LDAP managers are set only when the matching appInfo flag
     * equals 1, so callers of the getters must handle null.
     */
    private TsdkConferenceManager conferenceManager;
    private TsdkLoginManager loginManager;
    private TsdkMaintainManager maintainManager;
    private TsdkLdapFrontstageManager ldapFrontstageManager;

    // context
    private Context context = null;

    // notify
    private TsdkNotify callbackNotify = null;

    // appPath
    private String appPath = null;

    // appInfo
    private TsdkAppInfoParam appInfo = null;

    // logInfo
    private String logPath;
    /**
     * Log settings cached by the TsdkLogParam overload of setConfigParam, and only after the
     * native layer accepts them; until then they keep Java defaults, 0 for the ints and null for
     * path and level.
     */
    private int fileCount;
    private int maxSizeKB;
    private TsdkLogLevel level;

    /**
     * Gateway shared by every method here: getIfGson supplies the JSON serializer, and
     * getIfService the JNI service that runs commands and holds the app path and callback.
     */
    private AdaptJsonInterface jsonIf;

    /**
     * Only stores the arguments and looks up the JSON interface; nothing reaches the native layer
     * until init or another API method is called.
     */
    public TsdkManager(Context context, String appPath, TsdkNotify callbackNotify) {
        this.context = context;
        this.appPath = appPath;
        this.callbackNotify = callbackNotify;
        this.jsonIf = AdaptJsonInterface.getIns();
    }

    /**
     * Get instance of TsdkManager.
     *
     * @param context        android context.
     * @param appPath        the path of application.
     * @param callbackNotify notify handler of tsdk.
     * @return result
     */
    public static synchronized TsdkManager getInstance(Context context, String appPath, TsdkNotify callbackNotify) {
        // Lazy creation under the class lock. Only the first call's context, appPath and notify
        // are used; later calls return the existing instance and ignore their arguments.
        if (null == instance) {
            instance = new TsdkManager(context, appPath, callbackNotify);
        }
        return instance;
    }

    /**
     * certificate verify,check certificate date whether valid or not
     *
     * @param certInfo certInfo{@link TsdkCertificateInfo}.
     * @return TsdkCertDateResult{@link TsdkCertDateResult}.
     */
    public TsdkCertDateResult certificateVerify(TsdkCertificateInfo certInfo) {
        // Null input returns null, the same value a native failure produces, so a caller can't
        // tell the two apart from the result alone.
        if (certInfo == null) {
            TsdkLogUtil.eLog(TAG, "API-certificateVerify,certificateInfo is null");
            return null;
        }
        TsdkCheckCertificateVerify sdkCallCertificateVerify = new TsdkCheckCertificateVerify(certInfo);
        String checkCertificateJson = jsonIf.getIfGson().toJson(sdkCallCertificateVerify);
        TsdkLogUtil.iLog(TAG, "API-certificateVerify:" + certInfo.toString());
        // call the jni CMD
        String result = jsonIf.getIfService().callJniCMD(checkCertificateJson);
        // The reply is parsed as the certificate verify event. A nonzero result is logged and
        // turned into null; otherwise the certDate field of the reply is returned as the date
        // result.
        TsdkOnEvtCertificateVerifyResult rsponse =
                jsonIf.getIfGson().fromJson(result, TsdkOnEvtCertificateVerifyResult.class);
        if (rsponse.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-certificateVerify failed,result:" + rsponse.getResult());
            return null;
        }
        return rsponse.certDate;
    }

    /**
     * Get TsdkAppInfoParam
     *
     * @return TsdkAppInfoParam
     */
    public TsdkAppInfoParam getAppInfo() {
        // Holds the appInfo saved by init. It is null until init passes its null checks, and it is
        // set even if the native init command then fails.
        return appInfo;
    }

    /**
     * Get TsdkCallManager
     *
     * @return TsdkCallManager
     */
    public TsdkCallManager getCallManager() {
        // Null unless init succeeded with getSupportAudioAndVideoCall() equal to 1.
        return callManager;
    }

    /**
     * Get TsdkNotify
     *
     * @return TsdkNotify
     */
    public TsdkNotify getCallbackNotify() {
        return callbackNotify;
    }

    /**
     * Get TsdkConferenceManager
     *
     * @return TsdkConferenceManager
     */
    public TsdkConferenceManager getConferenceManager() {
        // Null unless init succeeded with getSupportAudioAndVideoConf() equal to 1.
        return conferenceManager;
    }

    /**
     * Get context
     *
     * @return Context
     */
    public Context getContext() {
        // The context given to the first getInstance call; init also hands it to
        // AudioDeviceAndroid and Tupmedia.
        return context;
    }

    /**
     * Get file count
     *
     * @return int
     */
    public int getFileCount() {
        // Zero until a TsdkLogParam configuration has been accepted by the native layer.
        return fileCount;
    }

    /**
     * Get TsdkLdapFrontstageManager
     *
     * @return TsdkLdapFrontstageManager
     */
    public TsdkLdapFrontstageManager getLdapFrontstageManager() {
        // Null unless init succeeded with getSupportLdapFrontstage() equal to 1.
        return ldapFrontstageManager;
    }

    /**
     * Get TsdkLogLevel
     *
     * @return TsdkLogLevel
     */
    public TsdkLogLevel getLevel() {
        // Null until a log configuration succeeds; after that it holds TsdkLogLevel.enumOf applied
        // to the int level that was sent.
        return level;
    }

    /**
     * Get logPath
     *
     * @return String
     */
    public String getLogPath() {
        // Null until a log configuration succeeds; after that it holds the path that was sent.
        return logPath;
    }

    /**
     * get TsdkLoginManager{@link TsdkLoginManager}.
     *
     * @return TsdkLoginManager
     */
    public TsdkLoginManager getLoginManager() {
        // Assigned on every successful init, whatever the feature flags are; null before that.
        return loginManager;
    }

    /**
     * get TsdkMaintainManager{@link TsdkMaintainManager}.
     *
     * @return TsdkMaintainManager
     */
    public TsdkMaintainManager getMaintainManager() {
        // Like the login manager, assigned on every successful init and null before it.
        return maintainManager;
    }

    /**
     * Get max size KB of log file
     *
     * @return int
     */
    public int getMaxSizeKB() {
        // Zero until a log configuration succeeds; after that it holds getMaxSizeKb from that
        // param.
        return maxSizeKB;
    }

    /**
     * init tsdk.
     *
     * @param appInfo tsdk appInfo{@link TsdkAppInfoParam}.
     * @return result, 0 on success
     */
    public int init(TsdkAppInfoParam appInfo) {
        // Both values are required: appPath, from the constructor, goes to the JNI service, and
        // appInfo builds the init request. If either is null, the parameter error index is
        // returned without touching the native layer.
        if (null == appPath || null == appInfo) {
            TsdkLogUtil.eLog(TAG, "API-init,appInfo or appPath is null");
            return TsdkManagerErrId.TSDK_E_MANAGER_ERR_PARAM_ERROR.getIndex();
        }
        // Saved before the native call, so getAppInfo reflects this argument even when init fails
        // below.
        this.appInfo = appInfo;
        // The adapter first receives the app's notify handler and is then registered with the JNI
        // service as its callback, so the callback is in place before the init command is sent.
        AtomCallbackAdapt.getCallbackNotify().setTsdkNotify(callbackNotify);
        jsonIf.getIfService().setTsdkCallback(AtomCallbackAdapt.getCallbackNotify());
        jsonIf.getIfService().setJniAppPath(appPath);

        // The audio device layer and Tupmedia each get the Android context before the native init
        // command is sent.
        AudioDeviceAndroid.SetContext(context);
        Tupmedia.getInstance().SetAndroidObjectsForVideo(context);

        TsdkInit sdkInit = new TsdkInit(appInfo);
        String initJson = jsonIf.getIfGson().toJson(sdkInit);

        // 调用JNI CMD
        String result = jsonIf.getIfService().callJniCMD(initJson);
        TsdkLogUtil.iLog(TAG, "API-init:" + appInfo.toString());
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        // On a nonzero result no manager field is assigned, and the native code is returned
        // unchanged.
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-init failed,result:" + rsp.getResult());
            return rsp.getResult();
        }
        loginManager = TsdkLoginManager.getObject();

        // Each optional manager is created only when its flag is exactly 1. Any other value, such
        // as 0 or 2, leaves that field as it was.
        if (1 == appInfo.getSupportAudioAndVideoCall()) {
            callManager = TsdkCallManager.getObject();
        }
        if (1 == appInfo.getSupportAudioAndVideoConf()) {
            conferenceManager = TsdkConferenceManager.getObject();
        }
        if (1 == appInfo.getSupportLdapFrontstage()) {
            ldapFrontstageManager = TsdkLdapFrontstageManager.getObject();
        }
        maintainManager = TsdkMaintainManager.getObject();
        // Returns a literal 0, which matches rsp.getResult() on this path.
        return 0;
    }

    /**
     * set config param of tsdk.
     *
     * @param logParam tsdk log param{@link TsdkLogParam}.
     * @return result
     */
    public int setConfigParam(TsdkLogParam logParam) {
        // A null param gives the parameter error index; no logger or native setting is touched.
        if (null == logParam) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam,logParam is null");
            return TsdkManagerErrId.TSDK_E_MANAGER_ERR_PARAM_ERROR.getIndex();
        }
        // TsdkLogUtil, HMEVLogUtil and HMEALogUtil get the new path and level before the native
        // call, so they change even if the native layer rejects the settings below.
        TsdkLogUtil.setLogPath(logParam.getPath());
        TsdkLogUtil.setLogLevel(logParam.getLevel());
        HMEVLogUtil.setLogPath(logParam.getPath());
        HMEVLogUtil.setLogLevel(logParam.getLevel());
        HMEALogUtil.setLogPath(logParam.getPath());
        HMEALogUtil.setLogLevel(logParam.getLevel());
        // Re-sends the stored appPath to the JNI service before the command, as most
        // setConfigParam overloads here do.
        jsonIf.getIfService().setJniAppPath(appPath);
        TsdkSetConfigParam sdkSetConfigParam = new TsdkSetConfigParam(logParam);
        String logParamJson = jsonIf.getIfGson().toJson(sdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(TsdkLogParam):" + logParam.toString());
        String result = jsonIf.getIfService().callJniCMD(logParamJson);

        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        // Cached fields change only on success. For example, a param with fileCount 5 and
        // maxSizeKb 1024 sets fileCount to 5 and maxSizeKB to 1024 only when the result is 0; on
        // any other result the previous values remain.
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(TsdkLogParam) failed,result:" + rsp.getResult());
        } else {
            logPath = logParam.getPath();
            fileCount = logParam.getFileCount();
            maxSizeKB = logParam.getMaxSizeKb();
            level = TsdkLogLevel.enumOf(logParam.getLevel());
        }
        return rsp.getResult();
    }

    /**
     * set config param of tsdk.
     *
     * @param tlsParam tsdk tls param{@link TsdkTlsParam}.
     * @return result
     */
    public int setConfigParam(TsdkTlsParam tlsParam) {
        if (null == tlsParam) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam,tlsParam is null");
            return TsdkManagerErrId.TSDK_E_MANAGER_ERR_PARAM_ERROR.getIndex();
        }
        jsonIf.getIfService().setJniAppPath(appPath);
        // Same request flow as the log overload, but nothing about the TLS settings is kept on the
        // Java side; only the native result code comes back.
        TsdkSetConfigParam sdkSetConfigParam = new TsdkSetConfigParam(tlsParam);
        String tlsJson = jsonIf.getIfGson().toJson(sdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(TsdkTlsParam):" + tlsParam.toString());
        String result = jsonIf.getIfService().callJniCMD(tlsJson);

        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(TsdkTlsParam) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * set config param of tsdk.
     *
     * @param serviceSecurityParam tsdk security param{@link TsdkServiceSecurityParam}.
     * @return result
     */
    public int setConfigParam(TsdkServiceSecurityParam serviceSecurityParam) {
        if (null == serviceSecurityParam) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam,serviceSecurityParam is null");
            return TsdkManagerErrId.TSDK_E_MANAGER_ERR_PARAM_ERROR.getIndex();
        }
        jsonIf.getIfService().setJniAppPath(appPath);
        // The security param is wrapped as is, and the native result, 0 or an error code, is
        // returned without translation.
        TsdkSetConfigParam sdkSetConfigParam = new TsdkSetConfigParam(serviceSecurityParam);
        String securityJson = jsonIf.getIfGson().toJson(sdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(TsdkServiceSecurityParam):" + serviceSecurityParam.toString());
        String result = jsonIf.getIfService().callJniCMD(securityJson);

        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(TsdkServiceSecurityParam) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * set config param of tsdk.
     *
     * @param localAddress tsdk local param{@link TsdkLocalAddress}.
     * @return result
     */
    public int setConfigParam(TsdkLocalAddress localAddress) {
        if (null == localAddress) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam,localAddress is null");
            return TsdkManagerErrId.TSDK_E_MANAGER_ERR_PARAM_ERROR.getIndex();
        }
        jsonIf.getIfService().setJniAppPath(appPath);
        // The local address is serialized whole inside the wrapper; no part of it is checked or
        // stored in Java beyond the null test above.
        TsdkSetConfigParam sdkSetConfigParam = new TsdkSetConfigParam(localAddress);
        String localAddressJson = jsonIf.getIfGson().toJson(sdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(TsdkLocalAddress):" + localAddress.toString());
        String result = jsonIf.getIfService().callJniCMD(localAddressJson);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(TsdkLocalAddress) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * set config param of tsdk.
     *
     * @param appFilePathInfo tsdk app and file path param{@link TsdkAppFilePathInfo}.
     * @return result
     */
    public int setConfigParam(TsdkAppFilePathInfo appFilePathInfo) {
        if (null == appFilePathInfo) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam,appFilePathInfo is null");
            return TsdkManagerErrId.TSDK_E_MANAGER_ERR_PARAM_ERROR.getIndex();
        }
        jsonIf.getIfService().setJniAppPath(appPath);
        // The constructor's appPath is sent to the JNI service here on its own, apart from
        // whatever paths appFilePathInfo carries in the request.
        TsdkSetConfigParam sdkSetConfigParam = new TsdkSetConfigParam(appFilePathInfo);
        String appFilePathInfoJson = jsonIf.getIfGson().toJson(sdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(TsdkAppFilePathInfo):" + appFilePathInfo.toString());
        String result = jsonIf.getIfService().callJniCMD(appFilePathInfoJson);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(TsdkAppFilePathInfo) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * set config param of tsdk.
     *
     * @param networkInfoParam tsdk network param{@link TsdkNetworkInfoParam}.
     * @return result
     */
    public int setConfigParam(TsdkNetworkInfoParam networkInfoParam) {
        if (null == networkInfoParam) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam,networkInfo is null");
            return TsdkManagerErrId.TSDK_E_MANAGER_ERR_PARAM_ERROR.getIndex();
        }
        jsonIf.getIfService().setJniAppPath(appPath);
        // A null networkInfoParam stops before setJniAppPath; otherwise the wrapped param goes to
        // the native layer and its result code is returned.
        TsdkSetConfigParam sdkSetConfigParam = new TsdkSetConfigParam(networkInfoParam);
        String networkInfoJson = jsonIf.getIfGson().toJson(sdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(TsdkNetworkInfoParam):" + networkInfoParam.toString());
        String result = jsonIf.getIfService().callJniCMD(networkInfoJson);

        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(TsdkNetworkInfoParam) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * set config param of tsdk.
     *
     * @param serverRegAddressParam tsdk server and register param{@link TsdkServerRegAddressParam}.
     * @return result
     */
    public int setConfigParam(TsdkServerRegAddressParam serverRegAddressParam) {
        if (null == serverRegAddressParam) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam,serverRegAddressParam is null");
            return TsdkManagerErrId.TSDK_E_MANAGER_ERR_PARAM_ERROR.getIndex();
        }
        jsonIf.getIfService().setJniAppPath(appPath);
        // Server and registration addresses travel in one wrapped request; a nonzero reply is
        // logged with this overload's name and returned.
        TsdkSetConfigParam sdkSetConfigParam = new TsdkSetConfigParam(serverRegAddressParam);
        String serverRegAddressJson = jsonIf.getIfGson().toJson(sdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(TsdkServerRegAddressParam):" + serverRegAddressParam.toString());
        String result = jsonIf.getIfService().callJniCMD(serverRegAddressJson);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(TsdkServerRegAddressParam) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * set config param of tsdk.
     *
     * @param sipParam tsdk sip param{@link TsdkSipParam}.
     * @return result
     */
    public int setConfigParam(TsdkSipParam sipParam) {
        if (null == sipParam) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam,sipport is null");
            return TsdkManagerErrId.TSDK_E_MANAGER_ERR_PARAM_ERROR.getIndex();
        }
        jsonIf.getIfService().setJniAppPath(appPath);
        // The SIP param is logged through its toString before the native call, then wrapped and
        // sent like the others.
        TsdkSetConfigParam sdkSetConfigParam = new TsdkSetConfigParam(sipParam);
        String sipParamJson = jsonIf.getIfGson().toJson(sdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(TsdkSipParam):" + sipParam.toString());
        String result = jsonIf.getIfService().callJniCMD(sipParamJson);

        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(TsdkSipParam) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * Sets anonymous call information.
     *
     * @param tsdkAnonymousCallParam anonymous call param{@link TsdkAnonymousCallParam}.
     * @return result
     */
    public int setConfigParam(TsdkAnonymousCallParam tsdkAnonymousCallParam) {
        if (null == tsdkAnonymousCallParam) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam,anonymouscallnumber is null");
            return TsdkManagerErrId.TSDK_E_MANAGER_ERR_PARAM_ERROR.getIndex();
        }
        jsonIf.getIfService().setJniAppPath(appPath);
        // The anonymous call param is wrapped in TsdkSetConfigParam the same way as the other
        // object overloads; nothing is cached on success.
        TsdkSetConfigParam tsdkSetConfigParam = new TsdkSetConfigParam(tsdkAnonymousCallParam);
        String tsdkAnonymousCallSettingJson = jsonIf.getIfGson().toJson(tsdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(TsdkAnonymousCallParam):" + tsdkAnonymousCallParam.toString());
        String result = jsonIf.getIfService().callJniCMD(tsdkAnonymousCallSettingJson);

        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(TsdkAnonymousCallParam) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * Sets the ip call switch.
     *
     * @param switch0 ip call switch
     * @return int
     */
    public int setConfigParam(int switch0) {
        // A primitive int needs no null check, and no range check is done here: every value is
        // wrapped in TsdkIPCallSwitchParam and then in TsdkSetConfigParam.
        jsonIf.getIfService().setJniAppPath(appPath);
        TsdkIPCallSwitchParam ipCallSwitchParam = new TsdkIPCallSwitchParam(switch0);
        TsdkSetConfigParam tsdkSetConfigParam = new TsdkSetConfigParam(ipCallSwitchParam);
        String ipCallSwitchJson = jsonIf.getIfGson().toJson(tsdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(ipcallswitch):" + TsdkLogHelper.sensitiveInfoFilter(switch0).get());
        // The switch value was logged through TsdkLogHelper.sensitiveInfoFilter rather than
        // printed directly.
        String result = jsonIf.getIfService().callJniCMD(ipCallSwitchJson);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(ipcallswitch) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * setConfigParam
     *
     * @param tsdkCallSipSessionTimeParam info type{@link TsdkCallSipSessionTimeParam}.
     * @return int
     */
    public int setConfigParam(TsdkCallSipSessionTimeParam tsdkCallSipSessionTimeParam) {
        // Unlike most overloads, a null param returns -1 rather than the
        // TSDK_E_MANAGER_ERR_PARAM_ERROR index.
        if (null == tsdkCallSipSessionTimeParam) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam,keepAlive is null");
            return -1;
        }
        jsonIf.getIfService().setJniAppPath(appPath);
        TsdkSetConfigParam tsdkSetConfigParam = new TsdkSetConfigParam(tsdkCallSipSessionTimeParam);
        String keepAliveJson = jsonIf.getIfGson().toJson(tsdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(TsdkCallSipSessionTimeParam):" + tsdkCallSipSessionTimeParam.toString());
        String result = jsonIf.getIfService().callJniCMD(keepAliveJson);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(TsdkCallSipSessionTimeParam) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * Sets the terminal local name.
     *
     * @param localName terminal local name
     * @return int
     */
    public int setConfigParam(TsdkTerminalLocalName localName) {
        // Also returns -1 on null, like the session time overload, not the manager parameter error
        // index.
        if (null == localName) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam,terminalLocalName is null");
            return -1;
        }
        jsonIf.getIfService().setJniAppPath(appPath);
        TsdkSetConfigParam tsdkSetConfigParam = new TsdkSetConfigParam(localName);
        String localNameJson = jsonIf.getIfGson().toJson(tsdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(TsdkTerminalLocalName):" + localName.toString());
        String result = jsonIf.getIfService().callJniCMD(localNameJson);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(TsdkTerminalLocalName) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }
    
    /**
     * Opens howling detection setting.
     *
     * @param enabled Whether enabled or not
     * @return Execution result
     */
    public int setConfigParam(boolean enabled) {
    	// Create the param object.
        TsdkAudioDeviceSwitchParam param = new TsdkAudioDeviceSwitchParam();
        // Only the howl auto-mute flag is set on a fresh switch param. This overload makes no
        // setJniAppPath call before sending.
        param.setHowlAutoMute(enabled);
        
        // Generate json param.
        TsdkSetConfigParam tsdkSetConfigParam = new TsdkSetConfigParam(param);
        String json = jsonIf.getIfGson().toJson(tsdkSetConfigParam);
        
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(openHowlingDetectionSetting):" + enabled);
        // Call JNI CMD.
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(openHowlingDetectionSetting) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * No null check: a null argument is still wrapped and sent, and only the log line below guards
     * against null by printing "null" in place of the number.
     */
    public int setConfigParam(TsdkConfEnableReportedNum tsdkConfEnableReportedNum) {
        TsdkSetConfigParam tsdkSetConfigParam = new TsdkSetConfigParam(tsdkConfEnableReportedNum);
        String tsdkConfEnableReportedNumJson = jsonIf.getIfGson().toJson(tsdkSetConfigParam);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-setConfigParam(confEnableReportedNum):"
                + (null == tsdkConfEnableReportedNum ? "null" : tsdkConfEnableReportedNum.getEnableReportedNumber()));
        String result = jsonIf.getIfService().callJniCMD(tsdkConfEnableReportedNumJson);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfigParam(confEnableReportedNum) failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * setVideoDefinitionPolicy
     *
     * @param policy video definition policy
     * @return int
     */
    public int setVideoDefinitionPolicy(int policy) {
        // The policy object is serialized directly, not inside TsdkSetConfigParam, and the int is
        // passed on without a range check here.
        TsdkSetVideoDefinitionPolicy param = new TsdkSetVideoDefinitionPolicy(policy);
        String json = jsonIf.getIfGson().toJson(param);
        TsdkLogUtil.iLog(TAG, "API-setVideoDefinitionPolicy:" + policy);

        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setVideoDefinitionPolicy failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * UnInit tsdk.
     *
     * @return result
     */
    public int uninit() {
        // Sends the uninit command and returns its result, but leaves the manager fields, cached
        // log settings and the singleton untouched, so the getters return the same objects
        // afterwards.
        TsdkUninit tsdkUinit = new TsdkUninit();
        String uninitJson = jsonIf.getIfGson().toJson(tsdkUinit);

        // 调用JNI CMD
        TsdkLogUtil.iLog(TAG, "API-uninit was called");
        String result = jsonIf.getIfService().callJniCMD(uninitJson);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-uninit failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * get instance of TsdkManager.
     *
     * @return result
     */
    public static synchronized TsdkManager getInstance() {
        // Returns null until the three-argument getInstance has run, because this overload never
        // creates the instance.
        return instance;
    }
}
