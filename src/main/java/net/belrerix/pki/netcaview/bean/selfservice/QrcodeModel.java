/*
 * Carries a QR scan's decoded text alongside the status and message handed to the BaseModel
 * constructor; the empty constructor leaves result null.
 */
package net.belrerix.pki.netcaview.bean.selfservice;

/**
 * 二维码扫描结果
 */
public class QrcodeModel extends BaseModel {
    private String result;

    public QrcodeModel() {
    }

    public QrcodeModel(int status, String msg, String result) {
        super(status, msg);
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
