package net.belrerix.pki;

/** 对HASH值进行签名的接口 */
public interface ISignHash {
    /**
     * 对prehash进行签名
     * @param cert 签名证书，某些设备需要根据该证书确定进行签名的密钥对
     * @param hashAlgo 摘要算法
     * @param signAlgoParam 签名时额外填写的算法参数
     * @param prehash hash值
     * @return 签名结果
     * @throws PkiException
     */
	public byte[] sign(Certificate cert, int hashAlgo, Object signAlgoParam, byte[] prehash)throws PkiException;
}
