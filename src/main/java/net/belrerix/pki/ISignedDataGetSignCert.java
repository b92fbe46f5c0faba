package net.belrerix.pki;

/**
 * <p>Signed-Data获取签名证书接口</p>
 * <p>
 * 应用场景：当设备内含有多对双证书，用户应该判断哪一个密钥对属于验证该SignedData时应该使用的密钥对，并返回该密钥对包含的签名证书
 * <p>
 */
public interface ISignedDataGetSignCert {
    /**
     * 获取用于验证数据有效性的证书列表
     * @param type 证书列表类型
     * @param data 包含的用户数据
     * @return 证书列表
     */
	public Certificate[] getCerts(int type, byte[] data);
}
