/*
 * Contract for streaming digests: feed bytes, finish, fork and reset.
 */
package net.belrerix.pki.algorithm;

/** 摘要算法接口 */
public interface Hash {
    public byte[] doFinal();

    public Hash dup();

    public int getHashLength();

    public void reset();

    public void update(byte[] data, int off, int len);
}
