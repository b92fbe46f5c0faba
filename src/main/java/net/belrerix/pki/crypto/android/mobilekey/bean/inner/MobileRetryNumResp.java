/*
 * Returns one int count, retrynum, which reads 0 until set.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileRetryNumResp {

	public int    retrynum; 

	public int getRetrynum() { 
		return retrynum;
	} 

	public void setRetrynum(int retrynum) { 
		this.retrynum = retrynum;
	}
	  
}
