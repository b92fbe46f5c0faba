/*
 * Wraps the list of devices the phone offers. The list reference is stored and returned as given,
 * and it is null until set.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

/**
 * Devices the phone offers to the PC side.
 */
public class MobileDevices {
	private java.util.List<MobileDevice> devices;

	public java.util.List<MobileDevice> getDevices() {
		return devices;
	}

	public void setDevices(java.util.List<MobileDevice> devices) {
		this.devices = devices;
	}
}
