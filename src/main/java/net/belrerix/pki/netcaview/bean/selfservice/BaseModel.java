/*
 * Result bean holding an int status and a message, filled by the two-argument constructor or the
 * setters; the no-argument constructor leaves status 0 and msg null.
 */
package net.belrerix.pki.netcaview.bean.selfservice;

/**
 * 自助服务接口的返回结果：status 为结果码，msg 为说明
 */
public class BaseModel {
    private int status;
    private String msg;

    public BaseModel() {
    }

    public BaseModel(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
