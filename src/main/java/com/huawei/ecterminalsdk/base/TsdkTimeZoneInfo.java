package com.huawei.ecterminalsdk.base;

/**
 * Holds one time zone entry. All strings are null and offset is 0 until their setters run.
 */
public class TsdkTimeZoneInfo {
    /**
     * 偏移的时间值
     */
    private int offset;
 
    /**
     * 时区描述信息
     */
    private String timeZoneDesc;
 
    /**
     * 此参数现为与服务器的时区进行对比，如果相同即为最终结果
     */
    private String timeZoneId;
 
    /**
     * 时区名称
     */
    private String timeZoneName;
 
    /**
      *
      * TsdkTimeZoneInfo 构造函数
      *
      */
    public TsdkTimeZoneInfo() {}
 
    /**
     *
     * 获取 offset
     *
     * @return int offset
     */
    public int getOffset() {
        return offset;
    }
 
    /**
     *
     * 获取 timeZoneDesc
     *
     * @return String timeZoneDesc
     */
    public String getTimeZoneDesc() {
        return timeZoneDesc;
    }
 
    /**
     *
     * 获取 timeZoneId
     *
     * @return String timeZoneId
     */
    public String getTimeZoneId() {
        // Returns null if setTimeZoneId was never called.
        return timeZoneId;
    }
 
    /**
     *
     * 获取 timeZoneName
     *
     * @return String timeZoneName
     */
    public String getTimeZoneName() {
        return timeZoneName;
    }
 
    /**
     *
     * 设置 offset
     *
     * @param offset
     *          offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }
 
    /**
     *
     * 设置 timeZoneDesc
     *
     * @param timeZoneDesc
     *          timeZoneDesc
     */
    public void setTimeZoneDesc(String timeZoneDesc) {
        this.timeZoneDesc = timeZoneDesc;
    }
 
    /**
     *
     * 设置 timeZoneId
     *
     * @param timeZoneId
     *          timeZoneId
     */
    public void setTimeZoneId(String timeZoneId) {
        // No format check is made, so null and empty strings are stored as given.
        this.timeZoneId = timeZoneId;
    }
 
    /**
     *
     * 设置 timeZoneName
     *
     * @param timeZoneName
     *          timeZoneName
     */
    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }
 
    /**
     * All four fields are printed. The string fields are quoted, so an unset one shows as 'null'.
     */
    @Override
    public String toString() {
        return "TsdkTimeZoneInfo{"
                + "offset="
                + offset
                + ", timeZoneDesc='"
                + timeZoneDesc
                + '\''
                + ", timeZoneId='"
                + timeZoneId
                + '\''
                + ", timeZoneName='"
                + timeZoneName
                + '\''
                + '}';
    }
}
