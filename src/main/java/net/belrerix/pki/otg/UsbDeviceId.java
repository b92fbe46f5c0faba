/*
 * Vendor and product id pair of a USB device, matched field by field in OtgManager.
 */
package net.belrerix.pki.otg;

public class UsbDeviceId {
    public int vendorId = 0;
    public int productId = 0;

    public UsbDeviceId(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

}
