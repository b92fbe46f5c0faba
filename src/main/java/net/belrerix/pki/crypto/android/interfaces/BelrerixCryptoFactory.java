package net.belrerix.pki.crypto.android.interfaces;

import net.belrerix.pki.crypto.android.interfaces.impl.BelrerixCryptoImpl;

/**
 * The type Belrerix crypto factory 接口对象构造工厂.
 */
public class BelrerixCryptoFactory {
    public static final int TYPE_JAR = 2;

    /**
     * 构建标准的Netca接口实例
     *
     * @param nType the n type
     * @return the belrerix crypto interface
     */
    public static BelrerixCryptoInterface createBelrerixCrypto(int nType) {
        // Only TYPE_JAR is supported; any other type returns null, so callers must check the
        // result.
        if (nType == TYPE_JAR) {
            return BelrerixCryptoImpl.getInstance();
        } else {
            return null;
        }
    }
    /**
     * 构建标准的Netca接口实例
     *
     * @return the belrerix crypto instance
     */
    public static BelrerixCryptoInterface getInstance() {
        // Returns the same shared instance as createBelrerixCrypto(TYPE_JAR).
        return BelrerixCryptoImpl.getInstance();
    }

}
