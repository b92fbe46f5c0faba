/*
 * Holds one SystemInfo reference, readable through the public field or the getter and setter pair.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.connect;

public class ConnectInfo {
    public SystemInfo system; 

    public SystemInfo getSystem() {
		return system;
	}

	public void setSystem(SystemInfo system) {
		this.system = system;
	}
}
