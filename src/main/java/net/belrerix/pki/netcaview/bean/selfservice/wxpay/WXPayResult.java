/*
 * Holds WeChat's error code and string, sent back to the caller as JSON.
 */
package net.belrerix.pki.netcaview.bean.selfservice.wxpay;

public class WXPayResult {
    public int errCode;
    public String errStr;
}
