/*
 * Runs maintenance operations: CA info query, certificate version query and update, portal
 * download-info request, log upload and HTTPS/TLS verification-mode setting. Each builds a command
 * object from its argument, serializes it through the Gson instance from AdaptJsonInterface,
 * passes the JSON to that interface's service and parses the reply. Methods with an argument
 * return -1 for a null argument, or an empty path, before building anything. All but getCaInfo
 * return the reply's result code, while getCaInfo returns the CA data on success and null
 * otherwise.
 */
package com.huawei.ecterminalsdk.models.maintain;

import android.text.TextUtils;

import com.huawei.ecterminalsdk.TsdkCommonResponse;
import com.huawei.ecterminalsdk.base.TsdkCaInfo;
import com.huawei.ecterminalsdk.base.TsdkCaInfoResult;
import com.huawei.ecterminalsdk.base.TsdkCertVersionInfo;
import com.huawei.ecterminalsdk.base.TsdkGetCaInfo;
import com.huawei.ecterminalsdk.base.TsdkGetCertificateVersion;
import com.huawei.ecterminalsdk.base.TsdkGetSoftTerminalDownloadInfo;
import com.huawei.ecterminalsdk.base.TsdkHttpsTlsVerifyMode;
import com.huawei.ecterminalsdk.base.TsdkLogUpload;
import com.huawei.ecterminalsdk.base.TsdkServerCfg;
import com.huawei.ecterminalsdk.base.TsdkSetHttpsTlsVerifyMode;
import com.huawei.ecterminalsdk.base.TsdkUpdateCertInfo;
import com.huawei.ecterminalsdk.base.TsdkUpdateCertificate;
import com.huawei.ecterminalsdk.models.AdaptJsonInterface;
import com.huawei.ecterminalsdk.models.common.util.TsdkLogUtil;

/**
 * 运维管理类
 */
public class TsdkMaintainManager {
    private static final String TAG = "TsdkMaintainManager";

    private static TsdkMaintainManager object;

    /**
     * Fetched once per instance, so every method uses the same Gson and service pair.
     */
    private AdaptJsonInterface jsonIf = AdaptJsonInterface.getIns();

    /**
     * 获取外部调用实例
     *
     * @return TsdkMaintainManager实例
     */
    public static synchronized TsdkMaintainManager getObject() {
        // Guarded by the synchronized method so only one instance is ever created.
        if (object == null) {
            object = new TsdkMaintainManager();
        }
        return object;
    }

    /**
     * 获取CA证书信息
     *
     * @return caInfo CA证书
     */
    public TsdkCaInfo getCaInfo() {
        // Takes no input, so no null check is needed.
        TsdkGetCaInfo cmd = new TsdkGetCaInfo();
        String m = jsonIf.getIfGson().toJson(cmd);

        TsdkLogUtil.iLog(TAG, "API-getCaInfo");
        String rstJson = jsonIf.getIfService().callJniCMD(m);
        // The reply is parsed into TsdkCaInfoResult rather than TsdkCommonResponse because it
        // carries the CA data next to the result code.
        TsdkCaInfoResult rsp = jsonIf.getIfGson().fromJson(rstJson, TsdkCaInfoResult.class);

        // A nonzero code shows up only in the log and as the null return, so callers cannot see
        // which code it was.
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-getCaInfo failed,result:" + rsp.getResult());
            return null;
        }
        return rsp.getCaInfo();
    }

    /**
     * 获取证书版本
     *
     * @param certVersionInfo 证书信息
     * @return TSDKRET
     */
    public int getCertificateVersion(TsdkCertVersionInfo certVersionInfo) {
        if (certVersionInfo == null) {
            TsdkLogUtil.eLog(TAG, "API-getCertificateVersion,certVersionInfo is null");
            return -1;
        }
        TsdkGetCertificateVersion cmd = new TsdkGetCertificateVersion(certVersionInfo);
        String m = jsonIf.getIfGson().toJson(cmd);

        TsdkLogUtil.iLog(TAG, "API-getCertificateVersion,certVersionInfo:" + certVersionInfo.toString());
        String rstJson = jsonIf.getIfService().callJniCMD(m);
        // The certificate version itself is not returned here; only the reply's result code is.
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(rstJson, TsdkCommonResponse.class);

        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-getCertificateVersion failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * 从PORTAL获取软终端下载信息
     *
     * @param serverInfo portal服务器IP参数
     * @return TSDKRET
     */
    public int getSoftTerminalDownloadInfo(TsdkServerCfg serverInfo) {
        if (serverInfo == null) {
            TsdkLogUtil.eLog(TAG, "API-getSoftTerminalDownloadInfo,serverCfg is null");
            return -1;
        }
        TsdkGetSoftTerminalDownloadInfo cmd = new TsdkGetSoftTerminalDownloadInfo(serverInfo);
        String m = jsonIf.getIfGson().toJson(cmd);

        TsdkLogUtil.iLog(TAG, "API-getSoftTerminalDownloadInfo,serverCfg:" + serverInfo.toString());
        String rstJson = jsonIf.getIfService().callJniCMD(m);
        // Only the result code comes back from this method; no download information is read from
        // the reply here.
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(rstJson, TsdkCommonResponse.class);

        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-getSoftTerminalDownloadInfo failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * 上传UC维护日志文件
     *
     * @param logPath 日志路径
     * @return TSDKRET
     */
    public int logUpload(String logPath) {
        // TextUtils.isEmpty rejects both null and "", so an empty path never reaches the service.
        if (TextUtils.isEmpty(logPath)) {
            TsdkLogUtil.eLog(TAG, "API-logUpload,logPath is null");
            return -1;
        }
        TsdkLogUpload cmd = new TsdkLogUpload(logPath);
        String m = jsonIf.getIfGson().toJson(cmd);

        // Logs the path length instead of the path itself.
        TsdkLogUtil.iLog(TAG, "API-logUpload,logPath length:" + logPath.length());
        String rstJson = jsonIf.getIfService().callJniCMD(m);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(rstJson, TsdkCommonResponse.class);

        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-logUpload failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * 设置Https/TLS的验证方式
     *
     * @param httpsTlsVerifyMode 设置Https/TLS的验证方式
     * @return TSDKRET
     */
    public int setHttpsTlsVerifyMode(TsdkHttpsTlsVerifyMode httpsTlsVerifyMode) {
        if (httpsTlsVerifyMode == null) {
            TsdkLogUtil.eLog(TAG, "API-setHttpsTlsVerifyMode,httpsTlsParam is null");
            return -1;
        }
        TsdkSetHttpsTlsVerifyMode cmd = new TsdkSetHttpsTlsVerifyMode(httpsTlsVerifyMode);
        String m = jsonIf.getIfGson().toJson(cmd);

        // Logs the mode's ordinal number rather than its name, so reading the log needs the
        // constant order of TsdkHttpsTlsVerifyMode.
        TsdkLogUtil.iLog(TAG, "API-setHttpsTlsVerifyMode,httpsTlsVerifyMode:" + httpsTlsVerifyMode.ordinal());
        String rstJson = jsonIf.getIfService().callJniCMD(m);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(rstJson, TsdkCommonResponse.class);

        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setHttpsTlsVerifyMode failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * 更新证书
     *
     * @param certInfo ca证书信息
     * @return TSDKRET
     */
    public int updateCertificate(TsdkUpdateCertInfo certInfo) {
        // As in the other methods, this -1 is produced locally before any command is sent; it is
        // not a code from the service.
        if (certInfo == null) {
            TsdkLogUtil.eLog(TAG, "API-updateCertificate,updateCertInfo is null");
            return -1;
        }
        TsdkUpdateCertificate cmd = new TsdkUpdateCertificate(certInfo);
        String m = jsonIf.getIfGson().toJson(cmd);

        // The whole certInfo is written to the log through its toString.
        TsdkLogUtil.iLog(TAG, "API-updateCertificate,updateCertInfo:" + certInfo.toString());
        String rstJson = jsonIf.getIfService().callJniCMD(m);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(rstJson, TsdkCommonResponse.class);

        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-updateCertificate failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }
}
