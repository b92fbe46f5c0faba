/*
 * Holds the length of a stored data object as an int, which is 0 until set.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

/**
 * Length of a stored data object.
 */
public class MobileDataLengthResp {
	private int length;

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
