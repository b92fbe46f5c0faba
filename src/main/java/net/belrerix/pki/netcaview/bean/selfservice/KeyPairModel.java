/*
 * Response model that adds a list of strings, publicKeyInfoSha256s, to the error code and message
 * carried by BaseModel.
 */
package net.belrerix.pki.netcaview.bean.selfservice;

import java.util.List;

public class KeyPairModel extends BaseModel {

    public List<String> publicKeyInfoSha256s;

    public KeyPairModel() {
    }

    public KeyPairModel(int errcode, String errmsg, List<String> publicKeyInfoSha256s) {
        super(errcode, errmsg);
        this.publicKeyInfoSha256s = publicKeyInfoSha256s;
    }

    public List<String> getPublicKeyInfoSha256s() {
        return publicKeyInfoSha256s;
    }

    public void setPublicKeyInfoSha256s(List<String> publicKeyInfoSha256s) {
        this.publicKeyInfoSha256s = publicKeyInfoSha256s;
    }
}
