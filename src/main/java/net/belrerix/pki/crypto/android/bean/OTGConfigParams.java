/*
 * Holds the USB vendor and product id of a supported key as two ints, both 0 until set.
 */
package net.belrerix.pki.crypto.android.bean;

/**
 * USB key over OTG: the vendor and product id a supported device reports.
 */
public class OTGConfigParams {
	private int vid;
	private int pid;

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
