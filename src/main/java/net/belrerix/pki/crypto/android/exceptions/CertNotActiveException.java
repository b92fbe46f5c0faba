/*
 * Exception for a certificate that is not yet valid; building it also records -14 as the SDK's
 * last error code.
 */
package net.belrerix.pki.crypto.android.exceptions;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * 证书尚未生效的异常
 */
public class CertNotActiveException extends PkiException {

    /**
     * @param detailMessage 错误描述信息
     */
    public CertNotActiveException(String detailMessage) {
        super(detailMessage);
        try {
            // If recording the code fails, the error is only printed, and the exception is still
            // built.
            Util.setLastError(-14);
        } catch (PkiException e) {
            e.printStackTrace();
        }
    }

}
