/*
 * Exception type for cloud-key errors that adds no behaviour to PkiException: its four
 * constructors forward to the matching parent constructors, and setCloudKeyLog throws it when the
 * log path is empty.
 */
package net.belrerix.pki.clouddevice;

import net.belrerix.pki.PkiException;

/**
 * 云密钥模块错误
 */
public class YSTCloudKeyException extends PkiException {

    /**
     * A fixed value keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * {@link PkiException#PkiException() 参考父类}
     */
    public YSTCloudKeyException() {
        super();
    }

    /**
     * {@link PkiException#PkiException(String) 参考父类}
     */
    public YSTCloudKeyException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * {@link PkiException#PkiException(String, Throwable) 参考父类}
     */
    public YSTCloudKeyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * {@link PkiException#PkiException(Throwable) 参考父类}
     */
    public YSTCloudKeyException(Throwable throwable) {
        super(throwable);
    }

}
