/*
 * Exception for a device that cannot be found; building it also records -25 as the SDK's last
 * error code.
 */
package net.belrerix.pki.crypto.android.exceptions;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * 未找到该设备的异常
 */
public class DeviceNotFoundException extends PkiException {

    /**
     * @param detailMessage 错误描述信息
     */
    public DeviceNotFoundException(String detailMessage) {
        super(detailMessage);
        try {
            // Any PkiException from recording the code is printed, not rethrown.
            Util.setLastError(-25);
        } catch (PkiException e) {
            e.printStackTrace();
        }
    }

}
