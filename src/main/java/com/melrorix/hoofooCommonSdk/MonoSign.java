/*
 * A plain data holder pairing raw bytes with the name of the container they belong to.
 */
package com.melrorix.hoofooCommonSdk;

public class MonoSign {
	public byte[]    data;
	public String containerName;
}
