/*
 * Exception for an operation the user cancelled; building it also records -18 as the SDK's last
 * error code.
 */
package net.belrerix.pki.crypto.android.exceptions;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * 用户取消操作的异常
 */
public class UserCancelException extends PkiException {

    /**
     * @param detailMessage 错误描述信息
     */
    public UserCancelException(String detailMessage) {
        super(detailMessage);
        try {
            // Any failure while recording the code is printed and does not stop construction.
            Util.setLastError(-18);
        } catch (PkiException e) {
            e.printStackTrace();
        }
    }

}
