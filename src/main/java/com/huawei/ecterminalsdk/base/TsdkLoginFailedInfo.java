/*
 * Carries the details of a failed login: a numeric reason code with its text, a lock interval and
 * the number of retries left. Values go in through the four-argument constructor or the setters
 * and come back unchanged through the getters. toString joins all four values for logging.
 */
package com.huawei.ecterminalsdk.base;

/**
 * No field is checked, so a zero or negative lock interval or retry count is stored exactly as
 * given.
 */
public class TsdkLoginFailedInfo
{
    /**
     * 错误码。
     */
    private int reasonCode;
    
    /**
     * 错误码描述。
     */
    private String reasonDescription;
    
    /**
     * 锁定时间。
     */
    private int lockInterval;
    
    /**
     * 剩余重试次数。
     */
    private int residualRetryTimes;
    
    /**
     * getLockInterval .
     *
     * @return int
     */
    public int getLockInterval()
    {
        return lockInterval;
    }
    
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
     * getResidualRetryTimes .
     *
     * @return int
     */
    public int getResidualRetryTimes()
    {
        return residualRetryTimes;
    }
    
    /**
     * setLockInterval .
     *
     * @param lockInterval int
     */
    public void setLockInterval(int lockInterval)
    {
        this.lockInterval = lockInterval;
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
    
    /**
     * setResidualRetryTimes .
     *
     * @param residualRetryTimes int
     */
    public void setResidualRetryTimes(int residualRetryTimes)
    {
        this.residualRetryTimes = residualRetryTimes;
    }
    
    @Override
    public String toString()
    {
        // The description is wrapped in single quotes, and a null description prints as 'null'. A
        // fresh no-argument instance prints TsdkLoginFailedInfo{reasonCode=0,
        // reasonDescription='null', lockInterval=0, residualRetryTimes=0}.
        return "TsdkLoginFailedInfo{" + "reasonCode=" + reasonCode + ", reasonDescription='" + reasonDescription + '\''
                + ", lockInterval=" + lockInterval + ", residualRetryTimes=" + residualRetryTimes + '}';
    }
    
    /**
     * 带参构造函数.
     *
     * @param reasonCode         int,错误码
     * @param reasonDescription  String ,错误描述
     * @param lockInterval       int,锁定时间
     * @param residualRetryTimes int,剩余重试次数
     */
    public TsdkLoginFailedInfo(int reasonCode, String reasonDescription, int lockInterval, int residualRetryTimes)
    {
        // Stores the arguments in the order given, with no conversion. Swapping lockInterval and
        // residualRetryTimes still compiles because both are int.
        this.reasonCode = reasonCode;
        this.reasonDescription = reasonDescription;
        this.lockInterval = lockInterval;
        this.residualRetryTimes = residualRetryTimes;
    }
    
    /**
     * 不带参构造函数.
     */
    public TsdkLoginFailedInfo()
    {
    
    }
}
