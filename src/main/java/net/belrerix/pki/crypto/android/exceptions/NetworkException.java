/*
 * Exception for a network connection failure; building it also records -75 as the SDK's last error
 * code.
 */
package net.belrerix.pki.crypto.android.exceptions;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * 网络连接异常
 */
public class NetworkException extends PkiException {
    /**
     * @param detailMessage 错误描述信息
     */
    public NetworkException(String detailMessage) {
        super(detailMessage);
        try {
            // A failure to record the code is printed and swallowed, so the message alone
            // survives.
            Util.setLastError(-75);
        } catch (PkiException e) {
            e.printStackTrace();
        }
    }
}
