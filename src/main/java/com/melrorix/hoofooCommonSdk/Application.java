/*
 * A plain data holder pairing an application name with the names of its containers.
 */
package com.melrorix.hoofooCommonSdk;

public class Application {

	public String appName;
	public String[] containerNames;
	
}
