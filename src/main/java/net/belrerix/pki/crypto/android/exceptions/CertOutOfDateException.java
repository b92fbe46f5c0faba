/*
 * Exception for a certificate outside its validity period; building it records -14 as the last
 * error, the same code as CertNotActiveException.
 */
package net.belrerix.pki.crypto.android.exceptions;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * 不在有效期异常
 */
public class CertOutOfDateException extends PkiException {

    /**
     * @param detailMessage 错误描述信息
     */
    public CertOutOfDateException(String detailMessage) {
        super(detailMessage);
        try {
            // A failure here is printed and swallowed, so the constructor always completes.
            Util.setLastError(-14);
        } catch (PkiException e) {
            e.printStackTrace();
        }
    }

}
