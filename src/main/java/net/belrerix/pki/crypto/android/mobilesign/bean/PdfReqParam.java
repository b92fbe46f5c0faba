/*
 * Wraps one BusinessInfo, so a seal type sits at signPdf.businessInfo.sealType inside
 * SignReqParam, and each level can be null.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean;

public class PdfReqParam {
    public BusinessInfo businessInfo;

    public void setBusinessInfo(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    public BusinessInfo getBusinessInfo() {
        return businessInfo;
    }
}
