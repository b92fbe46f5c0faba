/*
 * Sends login, logout and password-change requests. Each one wraps its argument in a command
 * object, serializes it with the Gson instance from AdaptJsonInterface and passes the JSON to that
 * interface's service. It then reads the result code from the parsed TsdkCommonResponse. Every
 * call logs a nonzero code and returns it unchanged, and all calls share one lazily created
 * instance.
 */
package com.huawei.ecterminalsdk.models.login;

import com.huawei.ecterminalsdk.TsdkCommonResponse;
import com.huawei.ecterminalsdk.base.TsdkChangePassword;
import com.huawei.ecterminalsdk.base.TsdkLogin;
import com.huawei.ecterminalsdk.base.TsdkLoginChangePasswordParam;
import com.huawei.ecterminalsdk.base.TsdkLoginErrId;
import com.huawei.ecterminalsdk.base.TsdkLoginParam;
import com.huawei.ecterminalsdk.base.TsdkLogout;
import com.huawei.ecterminalsdk.models.AdaptJsonInterface;
import com.huawei.ecterminalsdk.models.common.util.TsdkLogUtil;

/**
 * 登录类
 */
public class TsdkLoginManager {
    private static final String TAG = "TsdkLoginManager";

    private static TsdkLoginManager object;

    private AdaptJsonInterface jsonIf = AdaptJsonInterface.getIns();

    /**
     * 获取外部调用实例
     *
     * @return TsdkLoginManager实例
     */
    public static synchronized TsdkLoginManager getObject() {
        // The method is synchronized, so concurrent first calls still get a single instance
        // holding one jsonIf reference.
        if (object == null) {
            object = new TsdkLoginManager();
        }
        return object;
    }

    /**
     * 修改密码
     *
     * @param changePwdParam 修改密码参数
     * @return TSDKRET
     */
    public int changePassword(TsdkLoginChangePasswordParam changePwdParam) {
        // A null argument short-circuits with -1 before any command is built.
        if (changePwdParam == null) {
            TsdkLogUtil.eLog(TAG, "API-changePasswordParam is null");
            return -1;
        }
        TsdkChangePassword cmd = new TsdkChangePassword(changePwdParam);
        String m = jsonIf.getIfGson().toJson(cmd);

        // Logs only the method signature, not the parameter contents, whereas login logs
        // login.toString().
        TsdkLogUtil.iLog(TAG, "API-changePassword(TsdkLoginChangePasswordParam)");
        String rstJson = jsonIf.getIfService().callJniCMD(m);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(rstJson, TsdkCommonResponse.class);
        // Zero is treated as success; any other code is logged and still returned to the caller as
        // is.
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-changePassword failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * 登录UC系统
     *
     * @param login login参数
     * @return TSDKRET
     */
    public int login(TsdkLoginParam login) {
        if (login == null) {
            TsdkLogUtil.eLog(TAG, "API-login,loginParam is null");
            // The other null checks return -1, but this one returns the parameter-error index from
            // TsdkLoginErrId.
            return TsdkLoginErrId.TSDK_E_LOGIN_ERR_PARAM_ERROR.getIndex();
        }
        TsdkLogin cmd = new TsdkLogin(login);
        String m = jsonIf.getIfGson().toJson(cmd);

        TsdkLogUtil.iLog(TAG, "API-login(TsdkLoginParam):" + login.toString());
        String rstJson = jsonIf.getIfService().callJniCMD(m);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(rstJson, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-login failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }

    /**
     * 登出
     *
     * @return TSDKRET
     */
    public int logout() {
        // Logout takes no argument, so the command is built with no input and goes straight to the
        // service.
        TsdkLogout cmd = new TsdkLogout();
        String m = jsonIf.getIfGson().toJson(cmd);

        TsdkLogUtil.iLog(TAG, "API-logout");
        String rstJson = jsonIf.getIfService().callJniCMD(m);
        TsdkCommonResponse rsp = jsonIf.getIfGson().fromJson(rstJson, TsdkCommonResponse.class);
        if (rsp.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-logout failed,result:" + rsp.getResult());
        }
        return rsp.getResult();
    }
}
