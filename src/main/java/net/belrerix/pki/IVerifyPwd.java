package net.belrerix.pki;

/**
 * 验证PIN码回调接口
 * <br/>
 * 
 */
public interface IVerifyPwd {

	 /**
     * 用户使用相关设备验证PIN码(管理员PIN码或用户PIN码)
     * @param device 设备对象
     * @param pwdType PIN码类型
     * @param pwd Password
     * @return 验证结果
     * @throws PkiException
	 */
	public int verifyPwd(GeneralDevice device, int pwdType, String pwd)throws PkiException;
	
	/**
     * 获取PIN码
     * @return PIN码
     * @throws PkiException
	 */
	public String getPwd()throws PkiException;

}
