/*
 * Gathers capability flags, a client type, a product name and a device serial number, each with a
 * getter and a setter. The client type is stored as the int index of a TsdkClientType, so the
 * object holds only ints and strings. Flags are kept exactly as given, with no range checks.
 * toString formats most fields for logs and passes the two strings through sensitiveInfoFilter.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkAppInfoParam {
    /**
     * 会议音视频普通参会人能力
     */
    private int supportAudioAndVideoConf;

    /**
     * 数据会议相关能力
     */
    private int supportDataConf;

    /**
     * 终端类型，取值：{@link TsdkClientType}
     */
    private int clientType;

    /**
     * 是否使用前置LDAP
     */
    private int supportLdapFrontstage;

    /**
     * 客户端是否支持呼叫的音视频相关能力
     */
    private int supportAudioAndVideoCall;

    /**
     * 终端型号
     */
    private String productName;

    /**
     * 终端序列号
     */
    private String deviceSn;

    /**
     * 是否关闭安全通道
     */
    private int isCloseSecurityChannel;

    /**
     * 是否使用UI插件
     */
    private int useUiPlugin;

    /**
     * Returns the stored index, not a TsdkClientType, and 0 if setClientType was never called.
     */
    public int getClientType() {
        return clientType;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public int getIsCloseSecurityChannel() {
        return isCloseSecurityChannel;
    }

    public String getProductName() {
        return productName;
    }

    public int getSupportAudioAndVideoCall() {
        return supportAudioAndVideoCall;
    }

    public int getSupportAudioAndVideoConf() {
        return supportAudioAndVideoConf;
    }

    public int getSupportDataConf() {
        return supportDataConf;
    }

    public int getSupportLdapFrontstage() {
        return supportLdapFrontstage;
    }

    public int getUseUiPlugin() {
        return useUiPlugin;
    }

    /**
     * Stores clientType.getIndex(); a null argument throws NullPointerException when getIndex is
     * called.
     */
    public void setClientType(TsdkClientType clientType) {
        this.clientType = clientType.getIndex();
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /**
     * Any int is accepted as given; nothing here limits the flag to 0 or 1.
     */
    public void setIsCloseSecurityChannel(int isCloseSecurityChannel) {
        this.isCloseSecurityChannel = isCloseSecurityChannel;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSupportAudioAndVideoCall(int supportAudioAndVideoCall) {
        this.supportAudioAndVideoCall = supportAudioAndVideoCall;
    }

    public void setSupportAudioAndVideoConf(int supportAudioAndVideoConf) {
        this.supportAudioAndVideoConf = supportAudioAndVideoConf;
    }

    public void setSupportDataConf(int supportDataConf) {
        this.supportDataConf = supportDataConf;
    }

    public void setSupportLdapFrontstage(int supportLdapFrontstage) {
        this.supportLdapFrontstage = supportLdapFrontstage;
    }

    public void setUseUiPlugin(int useUiPlugin) {
        this.useUiPlugin = useUiPlugin;
    }

    /**
     * Leaves out useUiPlugin and starts with a bare brace, with no class name. productName and
     * deviceSn pass through sensitiveInfoFilter, while the int flags print as is.
     */
    @Override
    public String toString() {
        return "{" +
                "supportAudioAndVideoConf=" + supportAudioAndVideoConf +
                ", supportDataConf=" + supportDataConf +
                ", clientType=" + clientType +
                ", supportLdapFrontstage=" + supportLdapFrontstage +
                ", supportAudioAndVideoCall=" + supportAudioAndVideoCall +
                ", productName='" + (String) TsdkLogHelper.sensitiveInfoFilter(productName).get() + '\'' +
                ", deviceSn='" + (String) TsdkLogHelper.sensitiveInfoFilter(deviceSn).get() + '\'' +
                ", isCloseSecurityChannel=" + isCloseSecurityChannel +
                '}';
    }
}
