/*
 * Carries a business error from the mobile-sign service, keeping the server's numeric code apart
 * from the message. The message is handed to PkiException, and the code is fixed at construction
 * and read back through getCode.
 */
package net.belrerix.pki.crypto.android.exceptions;

import net.belrerix.pki.PkiException;

/**
 * 移动签名服务返回的业务错误，带服务端错误码
 */
public class MobileSignException extends PkiException {

    private final int code;

    /**
     * @param code 服务端错误码
     * @param detailMessage 错误描述信息
     */
    public MobileSignException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
