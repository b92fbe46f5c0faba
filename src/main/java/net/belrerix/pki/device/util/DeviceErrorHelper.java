/*
 * Keeps device error messages in step across three stores: per-code messages in InnerDeviceError
 * and DeviceErrorInfo, and, for error code 71 only, the last error held by YSTCloudDevice.
 * getErrorMessage reads them in that order, and clearErrorInfo wipes every store that applies to a
 * code.
 */
package net.belrerix.pki.device.util;

import android.text.TextUtils;

import net.belrerix.pki.clouddevice.YSTCloudDevice;
import net.belrerix.pki.crypto.android.err.DeviceErrorInfo;
import net.belrerix.pki.crypto.android.err.InnerDeviceError;

/**
 * 错误码相关方法
 *
 */
public class DeviceErrorHelper {
    public static void clearErrorInfo(int errorCode) {//清除错误码对应的错误信息
        InnerDeviceError.clear(errorCode);
        DeviceErrorInfo.getInstance().clearErrorMsg(errorCode);
        if(errorCode == 71){
            try {//清除YSTCloudDevice错误信息
                YSTCloudDevice.clearLastErrorCode();
            } catch (Exception e) {
                e.printStackTrace();
                PkiLog.logError("ExtraErrorInfo", e);
            }
        }
    }

    public static String getErrorMessage(int errorCode) {
        String message = InnerDeviceError.getErrorMsg(errorCode);
        if (TextUtils.isEmpty(message)) {
            message = DeviceErrorInfo.getInstance().getErrorMsg(errorCode);
            // The fallback message is consumed on read, so a second call for the same code no
            // longer finds it here.
            DeviceErrorInfo.getInstance().clearErrorMsg(errorCode);
        }
        //YSTCloudDevice设备错误码特殊处理
        if(errorCode == 71){
            try {
                int errCode = YSTCloudDevice.getLastErrorCode();
                // A cloud last-error code of 1 keeps the earlier message; any other code replaces
                // it, e.g. code 5 gives the cloud message followed by " 错误码:5".
                if (errCode != 1) {
                    message = YSTCloudDevice.getLastErrorMsg() + " 错误码:" + errCode;
                }
            } catch (Exception e) {
                e.printStackTrace();
                PkiLog.logError("ExtraErrorInfo", e);
            }
        }
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        return message;
    }
}
