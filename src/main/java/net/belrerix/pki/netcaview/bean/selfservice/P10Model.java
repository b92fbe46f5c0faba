/*
 * Response model that adds a p10 string and an int symmAlog to BaseModel's code and message. The
 * accessors are spelled getSymmAlgo and setSymmAlgo, while the field is symmAlog.
 */
package net.belrerix.pki.netcaview.bean.selfservice;

public class P10Model extends BaseModel {

    public String p10;
    public int symmAlog;

    public P10Model() {
    }

    public P10Model(int errcode, String errmsg, String p10, int symmAlog) {
        super(errcode, errmsg);
        this.p10 = p10;
        this.symmAlog = symmAlog;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public int getSymmAlgo() {
        return symmAlog;
    }

    public void setSymmAlgo(int symmAlog) {
        this.symmAlog = symmAlog;
    }


}
