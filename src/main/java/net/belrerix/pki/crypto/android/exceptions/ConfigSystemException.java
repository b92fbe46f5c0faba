/*
 * Carries an error from the config system, keeping the server's numeric code apart from the
 * message. The message is handed to PkiException, and the code is fixed at construction and read
 * back through getCode.
 */
package net.belrerix.pki.crypto.android.exceptions;

import net.belrerix.pki.PkiException;

/**
 * 配置系统返回的错误，带服务端错误码
 */
public class ConfigSystemException extends PkiException {

    private final int code;

    /**
     * @param code 服务端错误码
     * @param detailMessage 错误描述信息
     */
    public ConfigSystemException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
