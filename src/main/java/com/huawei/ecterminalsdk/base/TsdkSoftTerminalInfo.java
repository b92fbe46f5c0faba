package com.huawei.ecterminalsdk.base;

/**
 * Holds a version string and an update link for each of the PC, iOS and Android clients. The
 * no-argument constructor sets nothing, so every field is null until its setter runs.
 */
public class TsdkSoftTerminalInfo {
 
    /** UC客户端 PC端版本号信息 */
    private String ucPcVersionNum;
 
    /** UC客户端开放更新链接 PC端 */
    private String ucPcLink;
 
    /** UC客户端 苹果手机版本号信息 */
    private String uciOSVersionNum;
 
    /** UC客户端开放更新链接 苹果手机 */
    private String uciOSLink;
 
    /** UC客户端 安卓手机版本号信息 */
    private String ucAndroidVersionNum;
 
    /** UC客户端开放更新链接 安卓手机 */
    private String ucAndroidLink;
 
    /**
      *
      * TsdkSoftTerminalInfo 构造函数
      *
      */
    public TsdkSoftTerminalInfo() {
    }
 
    /**
     *
     * 获取 UC客户端开放更新链接 安卓手机
     *
     * @return String UC客户端开放更新链接 安卓手机
     */
    public String getUcAndroidLink() {
        // Returns null when setUcAndroidLink was never called.
        return ucAndroidLink;
    }
 
    /**
     *
     * 获取 UC客户端 安卓手机版本号信息
     *
     * @return String UC客户端 安卓手机版本号信息
     */
    public String getUcAndroidVersionNum() {
        return ucAndroidVersionNum;
    }
 
    /**
     *
     * 获取 UC客户端开放更新链接 PC端
     *
     * @return String UC客户端开放更新链接 PC端
     */
    public String getUcPcLink() {
        return ucPcLink;
    }
 
    /**
     *
     * 获取 UC客户端 PC端版本号信息
     *
     * @return String UC客户端 PC端版本号信息
     */
    public String getUcPcVersionNum() {
        return ucPcVersionNum;
    }
 
    /**
     *
     * 获取 UC客户端开放更新链接 苹果手机
     *
     * @return String UC客户端开放更新链接 苹果手机
     */
    public String getUciOSLink() {
        return uciOSLink;
    }
 
    /**
     *
     * 获取 UC客户端 苹果手机版本号信息
     *
     * @return String UC客户端 苹果手机版本号信息
     */
    public String getUciOSVersionNum() {
        return uciOSVersionNum;
    }
 
    /**
     *
     * 设置 UC客户端开放更新链接  安卓手机
     *
     * @param ucAndroidLink
     *          UC客户端开放更新链接  安卓手机
     */
    public void setUcAndroidLink(String ucAndroidLink) {
        // The setters store null and empty strings without any check.
        this.ucAndroidLink = ucAndroidLink;
    }
 
    /**
     *
     * 设置 UC客户端 安卓手机版本号信息
     *
     * @param ucAndroidVersionNum
     *          UC客户端 安卓手机版本号信息
     */
    public void setUcAndroidVersionNum(String ucAndroidVersionNum) {
        this.ucAndroidVersionNum = ucAndroidVersionNum;
    }
 
    /**
     *
     * 设置 UC客户端开放更新链接  PC端
     *
     * @param ucPcLink
     *          UC客户端开放更新链接  PC端
     */
    public void setUcPcLink(String ucPcLink) {
        this.ucPcLink = ucPcLink;
    }
 
    /**
     *
     * 设置 UC客户端 PC端版本号信息
     *
     * @param ucPcVersionNum
     *          UC客户端 PC端版本号信息
     */
    public void setUcPcVersionNum(String ucPcVersionNum) {
        this.ucPcVersionNum = ucPcVersionNum;
    }
 
    /**
     *
     * 设置 UC客户端开放更新链接  苹果手机
     *
     * @param uciOSLink
     *          UC客户端开放更新链接  苹果手机
     */
    public void setUciOSLink(String uciOSLink) {
        this.uciOSLink = uciOSLink;
    }
 
    /**
     *
     * 设置 UC客户端 苹果手机版本号信息
     *
     * @param uciOSVersionNum
     *          UC客户端 苹果手机版本号信息
     */
    public void setUciOSVersionNum(String uciOSVersionNum) {
        this.uciOSVersionNum = uciOSVersionNum;
    }
 
    /**
     * Only the three version numbers are printed, and the three link fields are left out. A null
     * version appears as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "TsdkSoftTerminalInfo{"
                + "ucPcVersionNum='"
                + ucPcVersionNum
                + '\''
                + ", uciOSVersionNum='"
                + uciOSVersionNum
                + '\''
                + ", ucAndroidVersionNum='"
                + ucAndroidVersionNum
                + '\''
                + '}';
    }
}
