/*
 * A plain data holder for a key's user, validity bounds, device, status and path settings, used as
 * a Family's attributes.
 */
package com.melrorix.hoofooCommonSdk;

public class KeyAttributes {
	
    public String user;
    public long expiredNotBefore;
    public long expiredNotAfter;
    public Device device;
    public int status;
    public boolean Propagate;
    public int PathLen;
    public int left;

}
