/*
 * Exception for a revoked certificate; unlike its siblings, it sets no last error code.
 */
package net.belrerix.pki.crypto.android.exceptions;

import net.belrerix.pki.PkiException;

/**
 * 证书已被吊销的异常
 */
public class CertRevokedException extends PkiException {

    /**
     * @param detailMessage 错误描述信息
     */
    public CertRevokedException(String detailMessage) {
        super(detailMessage);
    }

}
