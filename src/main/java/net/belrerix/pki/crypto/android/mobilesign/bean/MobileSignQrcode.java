/*
 * Holds the four string values of a mobile-sign QR code, each behind its own getter and setter.
 * Nothing here parses or checks them, and each stays null until its setter runs.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean;

/**
 * 移动签名二维码内容：t 会话 token，rt 刷新 token，v 格式版本，u 服务地址
 */
public class MobileSignQrcode {
    private String t;
    private String rt;
    private String v;
    private String u;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }
}
