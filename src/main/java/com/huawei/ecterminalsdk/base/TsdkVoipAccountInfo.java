/*
 * Holds a terminal, account and number as strings, set through the constructor or the setters.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkVoipAccountInfo
{
    private String account;

    private String number;

    private String terminal;

    public TsdkVoipAccountInfo() {}

    /**
     * Arguments come in the order terminal, account, number, while the fields are declared
     * account, number, terminal. The no-argument form leaves all three null.
     */
    public TsdkVoipAccountInfo(String terminal, String account, String number)
    {
        this.terminal = terminal;
        this.account = account;
        this.number = number;
    }

    public String getAccount()
    {
        return this.account;
    }

    public String getNumber()
    {
        return this.number;
    }

    public String getTerminal()
    {
        return this.terminal;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public void setTerminal(String terminal)
    {
        this.terminal = terminal;
    }

    public String toString()
    {
        // All three fields pass through TsdkLogHelper.sensitiveInfoFilter(...).get() before they
        // are joined, so none is concatenated directly.
        return "TsdkVoipAccountInfo{terminal='" + TsdkLogHelper.sensitiveInfoFilter(this.terminal).get() + "', account='" + TsdkLogHelper.sensitiveInfoFilter(this.account).get() + "', number='" + TsdkLogHelper.sensitiveInfoFilter(this.number).get() + "'}";
    }
}
