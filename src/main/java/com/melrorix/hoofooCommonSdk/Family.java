/*
 * A plain data holder for one tree level: its attributes plus child KeyNode entries, each of which
 * holds a Family, so the two types nest.
 */
package com.melrorix.hoofooCommonSdk;

public class Family {

    public int id;
    public KeyAttributes attributes;
    public KeyNode[] children;
    public int direction;
}
