/*
 * Holds the library version string; running the class prints it to standard output.
 */
package net.belrerix.pki;

public final class VersionInfo {
	/**
	 * 版本
	 */
	public static final String Version = "5.10.0.4";

	public static void main(String[] args) {
		System.out.println(Version);
	}
}
