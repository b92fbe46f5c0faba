/*
 * Holds the number for an anonymous call, with accessors and a log-ready toString.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkAnonymousCallParam {
    /**
     * 匿名呼叫号码
     */
    private String number;

    public TsdkAnonymousCallParam(String number) {
	    this.number = number;
    }

    /**
     * The getter and setter are named anonymouscallnumber, but both work on the field number.
     */
    public String getAnonymouscallnumber() {
        return number;
    }

    public void setAnonymouscallnumber(String anonymouscallnumber) {
        this.number = anonymouscallnumber;
    }

    /**
     * The number goes through TsdkLogHelper.sensitiveInfoFilter, and the result of its get() is
     * cast to String before printing.
     */
    @Override
    public String toString() {
        return "TsdkAnonymousCallParam{"
                + "number='"
                + (String) TsdkLogHelper.sensitiveInfoFilter(number).get()
                + '\''
                + "}";
    }
}
