/*
 * Keeps a call account's label, an enable flag and two prebuilt XML fragments for SIP
 * authentication. The setters for password type and auth info build their XML on the spot and
 * store it. The matching getters return that stored text as it is, and return null until the
 * matching setter has run.
 */
package object;

import telravia.common.Log;
import telravia.common.TupBool;

/**
 * 用户信息
 * 
 */
public class TupCallCfgAccount {
    private int                NOT_SET              = -1;
    private String             labelName;                                 // 账户名
    private String             sipAuthPasswordType;
    private String             sipAuthInfo;
    private TupBool            sipAccountEnable     = TupBool.TUP_BUT;

    /**
     * Puts the number inside a passwordtype element, so 2 gives
     * "<tupCall><passwordtype>2</passwordtype>\r\n</tupCall>".
     */
    private String buildauthPasswordType(int passwordType){
        return ("<tupCall><passwordtype>" + passwordType + "</passwordtype>\r\n" + "</tupCall>");
    }

    private String buildauthSipInfo(String accountNum,String userName,String password){
        // Each value goes between its tags with XML special characters escaped. A null argument
        // becomes the text "null".
        return ("<tupCall><authsipinfo>" + "<accountnum>" + escapeXml(accountNum) + "</accountnum>\r\n"
                + "<username>" + escapeXml(userName) + "</username>\r\n"
                + "<password>" + escapeXml(password) + "</password>\r\n" + "</authsipinfo>\r\n" + "</tupCall>");
    }

    private String escapeXml(String value) {
        if (value == null) {
            return "null";
        }
        // The ampersand is replaced first so the ampersands added by the later replacements are
        // not escaped a second time; "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * @return the labelName
     */
    public String getLabelName() {
        return labelName;
    }

    /**
     * @return the sipAccountEnable
     */
    public TupBool getSipAccountEnable() {
        return sipAccountEnable;
    }


    public String getauthPasswordType() {
        return sipAuthPasswordType;
    }

    public String getauthSipInfo() {
        return sipAuthInfo;
    }

    /**
     * @param labelName the labelName to set
     */
    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    /**
     * @param sipAccountEnable the sipAccountEnable to set
     */
    public void setSipAccountEnable(TupBool sipAccountEnable) {
        this.sipAccountEnable = sipAccountEnable;
    }

    public void setauthPasswordType(int passwordType) {

        // A negative value is logged and ignored, which keeps any earlier string. Zero is
        // accepted.
        if (passwordType < 0) {
            Log.d("tupcall", "setauthPasswordType param is wrong");
            return;
        }
        this.sipAuthPasswordType = buildauthPasswordType(passwordType);
    }

    public void setsipAuthInfo(String accountNum,String userName,String password) {

        // Overwrites any earlier value on each call.
        this.sipAuthInfo = buildauthSipInfo(accountNum,userName,password);
    }
}
