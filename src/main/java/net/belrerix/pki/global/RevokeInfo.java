/*
 * Holds a revocation time and a reason code, both set once in the constructor and read back
 * through the two getters.
 */
package net.belrerix.pki.global;

import java.util.Date;

/**
 * 证书吊销信息类
 */
public class RevokeInfo {
	private Date time;
	/**
	 * Expected to be one of the reason constants below, 0 to 6, but the constructor stores any int
	 * without checking it.
	 */
	private int reason;
	public RevokeInfo(Date time, int reason) {
		this.time = time;
		this.reason = reason;
	}
	public int getReason() {
		return reason;
	}
	public Date getTime() {
		return time;
	}
	
	
	/** 撤销原因：未指定	 */
	public static final int UNSPECIFIED = 0;
	/** 撤销原因：密钥泄露	 */
	public static final int KEYCOMPROMISE = 1;
	/** 撤销原因：CA泄露	 	 */
	public static final int CACOMPROMISE = 2;
	/** 撤销原因：关联变更	 */
	public static final int AFFILIATION_CHANGED = 3;
	/**撤销原因：被取代	 	 */
	public static final int SUPERSEDED = 4;
	/** 撤销原因：业务停止	 	 */
	public static final int CESSATION_OF_OPERATION = 5;
	/** 撤销原因：证书保持（已失效）	 */
	public static final int CERTIFATE_HOLD = 6;
}
