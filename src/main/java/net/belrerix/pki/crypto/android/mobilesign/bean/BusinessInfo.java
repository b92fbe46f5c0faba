/*
 * Holds one seal type as a boxed Integer, so an unset value stays null, not 0.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean;

public class BusinessInfo {
    public Integer sealType;

    public Integer getSealType() {
        return sealType;
    }

    public void setSealType(Integer sealType) {
        this.sealType = sealType;
    }
}
