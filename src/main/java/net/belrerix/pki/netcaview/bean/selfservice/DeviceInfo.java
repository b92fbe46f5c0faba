/*
 * Plain holder for a device's label, sn and type. The three-argument constructor takes sn, type,
 * label in that order, which differs from the order the fields are declared.
 */
package net.belrerix.pki.netcaview.bean.selfservice;

public class DeviceInfo {

    public String label;
    public String sn;
    public String type;

    public DeviceInfo() {
    }

    public DeviceInfo(String sn, String type, String label) {
        this.sn = sn;
        this.type = type;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
