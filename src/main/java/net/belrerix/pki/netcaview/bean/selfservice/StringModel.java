/*
 * Wraps a plain string result with the status and message passed to the BaseModel constructor; the
 * empty constructor leaves result null until setResult is called.
 */
package net.belrerix.pki.netcaview.bean.selfservice;

/**
 * 字符串结果
 */
public class StringModel extends BaseModel {
    private String result;

    public StringModel() {
    }

    public StringModel(int status, String msg, String result) {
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
