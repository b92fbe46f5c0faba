/*
 * Holds the outcome of a successful logout as a reason code and its description. The values are
 * filled by the two-argument constructor or the setters and read back unchanged, and toString
 * renders both for logs.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkLogoutSuccessInfo
{
    /**
     * 注销成功原因值。
     */
    private int reasonCode;

    /**
     * 注销原因值描述。
     */
    private String reasonDescription;

    /**
     * getReasonCode .
     *
     * @return int
     */
    public int getReasonCode()
    {
        return reasonCode;
    }

    /**
     * getReasonDescription .
     *
     * @return String
     */
    public String getReasonDescription()
    {
        return reasonDescription;
    }

    /**
     * setReasonCode .
     *
     * @param reasonCode int
     */
    public void setReasonCode(int reasonCode)
    {
        this.reasonCode = reasonCode;
    }

    /**
     * setReasonDescription .
     *
     * @param reasonDescription String
     */
    public void setReasonDescription(String reasonDescription)
    {
        this.reasonDescription = reasonDescription;
    }

    @Override
    public String toString()
    {
        // A null description still appears in the output, printed as 'null' inside the quotes.
        return "TsdkLogoutSuccessInfo{" + "reasonCode=" + reasonCode + ", reasonDescription='" + reasonDescription
                + '\'' + '}';
    }

    /**
     * 带参构造函数.
     *
     * @param reasonCode        int,
     * @param reasonDescription String
     */
    public TsdkLogoutSuccessInfo(int reasonCode, String reasonDescription)
    {
        // Stores the values as passed, with no range check on the code and no null check on the
        // text.
        this.reasonCode = reasonCode;
        this.reasonDescription = reasonDescription;
    }

    /**
     * 不带参构造函数.
     */
    public TsdkLogoutSuccessInfo()
    {
    }
}
