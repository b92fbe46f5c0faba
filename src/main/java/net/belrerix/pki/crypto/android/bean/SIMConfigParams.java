/*
 * Holds the applet id of a SIM key as one string, null until set.
 */
package net.belrerix.pki.crypto.android.bean;

/**
 * SIM key: the card applet id.
 */
public class SIMConfigParams {
	private String appid;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}
