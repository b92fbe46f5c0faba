/*
 * Carries the signature string produced by a signing call, together with the status and message
 * passed to the BaseModel constructor; the empty constructor leaves signature null until
 * setSignature runs.
 */
package net.belrerix.pki.netcaview.bean.selfservice;

/**
 * 签名结果
 */
public class SignatureModel extends BaseModel {
    private String signature;

    public SignatureModel() {
    }

    public SignatureModel(int status, String msg, String signature) {
        super(status, msg);
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
