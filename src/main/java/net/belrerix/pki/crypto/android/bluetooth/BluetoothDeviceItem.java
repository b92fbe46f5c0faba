/*
 * Holds one scanned Bluetooth key as name and address strings. The empty constructor leaves both
 * null for the setters, and the other sets both at once.
 */
package net.belrerix.pki.crypto.android.bluetooth;

/**
 * A Bluetooth key seen by the scan: its name and address.
 */
public class BluetoothDeviceItem {
	private String name;
	private String mac;

	public BluetoothDeviceItem() {
	}

	public BluetoothDeviceItem(String name, String mac) {
		this.name = name;
		this.mac = mac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
