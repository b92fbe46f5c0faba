/*
 * Exception that carries a ShareErrorCode together with its message.
 */
package app.core.library.social.share;

import app.core.library.social.share.error.ShareErrorCode;

/**
 * Why a share failed: its code and a message (the code's name when none is given).
 */
public class ShareError extends Exception {
    private final ShareErrorCode errorCode;

    public ShareError(ShareErrorCode errorCode) {
        // Uses the enum name as the message, so ShareError(ShareFailed) has the message
        // "ShareFailed"; a null code throws NullPointerException here.
        this(errorCode, errorCode.name());
    }

    public ShareError(ShareErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ShareErrorCode getErrorCode() {
        return errorCode;
    }
}
