/*
 * Mutable bean holding a Bluetooth key's address and name; it can be built empty and filled
 * through setters or built with both values at once, and no value is checked.
 */
package net.belrerix.pki.crypto.android.bean;

/**
 * Bluetooth key: the device's address and name (name prefix in the config).
 */
public class BluetoothConfigParams {
	private String mac;
	private String name;

	public BluetoothConfigParams() {
	}

	public BluetoothConfigParams(String mac, String name) {
		this.mac = mac;
		this.name = name;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
