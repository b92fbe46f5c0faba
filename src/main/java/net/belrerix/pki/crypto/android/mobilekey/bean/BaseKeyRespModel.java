/*
 * Base response bean with an integer status and an error message, extended by each response type
 * that adds a typed params payload.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

public class BaseKeyRespModel {
    public int status;
    public String errmsg;

    public String getErrmsg() {
        return errmsg;
    }

    public int getStatus() {
        return status;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
