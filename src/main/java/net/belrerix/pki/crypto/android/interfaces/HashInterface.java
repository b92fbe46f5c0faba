package net.belrerix.pki.crypto.android.interfaces;

import net.belrerix.pki.PkiException;

/**
 * The interface Hash interface.
 */
public interface HashInterface {
    /**
     * Hash init.
     *
     * @param algorithm 哈希算法
     * @throws PkiException the pki exception
     */
    void hashInit(int algorithm) throws PkiException;

    /**
     * Hash update.
     *
     * @param srcData 待计算哈希的数据
     * @throws PkiException the pki exception
     */
    void hashUpdate(final byte[] srcData) throws PkiException;

    /**
     * Hash final byte [ ].
     *
     * <br/>结束hash运算并获取最终的hash值
     *
     * @return 计算出的哈希值
     * @throws PkiException the pki exception
     */
    byte[] hashFinal() throws PkiException;

    /**
     * 计算hash
     *
     * @param algorithm 算法
     * @param srcData   srcData
     * @return 哈希结果
     */
    byte[] hash(int algorithm, final byte[] srcData) throws PkiException;
}
