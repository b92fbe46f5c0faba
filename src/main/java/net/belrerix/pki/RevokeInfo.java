package net.belrerix.pki;

/** CRL条目
  * @see Crl#getRevokeInfo(byte[] serialNumber)
  * @see Crl#getRevokeInfoList()
  */
public final class RevokeInfo {
	/**
	 * Reason codes for revocation entries. The constructor does not check revokeReason against
	 * them, so any int is stored.
	 */
	public static final int UNSPECIFIED = 0;
	public static final int KEYCOMPROMISE = 1;
	public static final int CACOMPROMISE = 2;
	public static final int AFFILIATION_CHANGED = 3;
	public static final int SUPERSEDED = 4;
	public static final int CESSATION_OF_OPERATION = 5;
	public static final int CERTIFATE_HOLD = 6;
	private java.util.Date time;
	private int reason;
	
	/**
	 * 构造CRL信息类
	 * @param revokeTime CRL撤销时间
	 * @param revokeReason CRL撤销原因
	 */
	public RevokeInfo(java.util.Date revokeTime,int revokeReason)
	{
		// The Date is kept as the same object and getTime() returns it, so changes to it are
		// visible to every holder.
		time=revokeTime;
		reason=revokeReason;
	}
	
	/** 获取CRL撤销原因
	  * @return 返回CRL撤销原因
	  */
	public int getReason(){
		return reason;
	}
	
	/** 获取CRL的撤销时间
	  * @return 返回CRL撤销时间
	  */
	public java.util.Date getTime(){
		return time;
	}
	
}
