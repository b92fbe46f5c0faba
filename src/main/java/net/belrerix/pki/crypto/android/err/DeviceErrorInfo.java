/*
 * Holds one process-wide map from integer error code to message text, created on first use by the
 * synchronized getInstance. Callers store, read, remove or clear messages by code.
 */
package net.belrerix.pki.crypto.android.err;

import java.util.HashMap;

/**
 * 描述:设备错误信息对象
 */

public class DeviceErrorInfo {
    private HashMap<Integer, String> mErrorInfoMap;
    private static DeviceErrorInfo mInstance = null;

    private DeviceErrorInfo() {
        this.mErrorInfoMap = new HashMap();
    }

    public static synchronized DeviceErrorInfo getInstance() {
        if(mInstance == null) {
            mInstance = new DeviceErrorInfo();
        }

        return mInstance;
    }

    public void clearAll() {
        this.mErrorInfoMap.clear();
    }

    public void clearErrorMsg(int errorCode) {
        this.mErrorInfoMap.remove(Integer.valueOf(errorCode));
    }

    /**
     * Returns null for a code with no stored message.
     */
    public String getErrorMsg(int errorCode) {
        return (String)this.mErrorInfoMap.get(new Integer(errorCode));
    }

    public void setErrorMsg(int errorCode, String msg) {
        this.mErrorInfoMap.put(Integer.valueOf(errorCode), msg);
    }
}
