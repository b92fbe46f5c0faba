/*
 * Parses an encoded recipient-info structure through native code into an array of
 * KeyTransRecipientInfo objects when the object is constructed. The static block loads the native
 * library before any native method can run. init asks native code for one handle per entry, wraps
 * each handle in a Java object, then releases every handle, so an instance keeps only the Java
 * objects and the input bytes.
 */
package net.belrerix.pki.asn1;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * 接受者信息
 * <p>
 * 仅实现了KeyTransRecipientInfo的相关接口
 */
@Deprecated
public class RecipientInfos {
    private byte[] data;
    private KeyTransRecipientInfo[] ktris;

    static {
        Util.loadJNI();
    }

    /**
     * 解析接受者信息
     * @param data 接受者信息编码
     * @throws PkiException 初始化失败
     */
    @Deprecated
    public RecipientInfos(byte[] data) throws PkiException {
        init(data);
    }

    /**
     * 从接受者信息编码中得到KeyTransRecipientInfo句柄
     * @param rinfos 接受者信息编码
     * @return KeyTransRecipientInfo句柄数组, 失败返回null
     */
    private native static long[] getKeyTransRecipientInfo(byte[] rinfos);

    /**
     * A null handle array is the only failure signal from native code, and an empty array yields
     * an empty result. The finally block frees every handle even when a wrapper constructor
     * throws, so the wrappers outlive the handles they were built from.
     */
    private void init(byte[] data) throws PkiException {
        long[] ktrisHandle = getKeyTransRecipientInfo(data);
        if (ktrisHandle == null) {
            throw new PkiException("getKeyTransRecipientInfo fail");
        }
        try {
            ktris = new KeyTransRecipientInfo[ktrisHandle.length];
            for (int i=0; i<ktrisHandle.length; ++i) {
                ktris[i] = new KeyTransRecipientInfo(ktrisHandle[i]);
            }
            // Set only after every wrapper was built, so a failed parse leaves it unset.
            this.data = data;
        } finally {
            // 本地句柄在构造对象后即释放
            for (int i=0; i<ktrisHandle.length; ++i) {
                KeyTransRecipientInfo.freeHandle(ktrisHandle[i]);
            }
        }
    }

    /**
     * 获取KeyTransRecipientInfo
     * @return KeyTransRecipientInfo
     */
    @Deprecated
    public KeyTransRecipientInfo[] getKeyTransRecipientInfo() throws PkiException {
        return ktris;
    }
}
