/*
 * Holds the inputs for a seal takeover P10: the application number, DN information and the Base64
 * P10 text.
 */
package com.melrorix.gmsdk.request;

public class TakeoverSealP10 {
    //申请标识号
    private String applyNum;
    //DN信息
    private String dn;
    //应用P10(Base64编码)
    private String P10;


    public String getApplyNum() {
        return applyNum;
    }

    public String getDn() {
        return dn;
    }

    public String getP10() {
        return P10;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    /**
     * The field is P10 and the parameter p10; they differ only by case, so no this. qualifier is
     * needed.
     */
    public void setP10(String p10) {
        P10 = p10;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
