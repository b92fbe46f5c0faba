/*
 * Holds one registry entry that ties a key-pair pool to the device type, serial, key-pair type,
 * label and password it was built for.
 */
package net.belrerix.pki;

public final class KeyPairPoolInfo
{
    private int deviceType;
    private String deviceSn;
    private int keypairType;
    private String keypairLabel;
    private KeyPairPool pool;
    private String pwd;

    public KeyPairPoolInfo(int type, String deviceCode, int usage, String label, String pwd, KeyPairPool pool)
    {
        this.deviceType = type;
        this.deviceSn = deviceCode;
        this.keypairType = usage;
        this.keypairLabel = label;
        this.pool = pool;
        this.pwd = pwd;
    }

    public KeyPairPool getPool()
    {
        return pool;
    }

    /**
     * All five values must match; strings compare by equals, and the device flag takes no part.
     */
    public boolean match(int type, String containerId, int usage, String label, String pwd)
    {
        return (deviceType==type && deviceSn.equals(containerId) && keypairType==usage && keypairLabel.equals(label) && this.pwd.equals(pwd));
    }
}
