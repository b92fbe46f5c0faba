/*
 * Exception for a wrong PIN; building it also records -5 as the SDK's last error code.
 */
package net.belrerix.pki.crypto.android.exceptions;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * 密码错误的异常
 */
public class PinErrorException extends PkiException {

    /**
     * @param detailMessage 错误描述信息
     */
    public PinErrorException(String detailMessage) {
        super(detailMessage);
        try {
            // A failure here only prints a stack trace, so callers still receive the exception.
            Util.setLastError(-5);
        } catch (PkiException e) {
            e.printStackTrace();
        }
    }

}
