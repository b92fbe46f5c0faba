/*
 * Wraps the single string result of a cipher call in one public field, which is null until
 * assigned.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileCipherResp {

	public String out;
	
}
