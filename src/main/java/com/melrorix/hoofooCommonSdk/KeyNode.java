/*
 * A plain data holder linking a position value to a nested Family.
 */
package com.melrorix.hoofooCommonSdk;

public class KeyNode {
	
	public int locate;
    public Family family;
}
