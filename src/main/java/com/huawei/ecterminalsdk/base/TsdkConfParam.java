/*
 * Collects what is needed to reach a conference: access code, password, media type and a list of
 * server addresses, each held as given and read back through getters. toString prints only the
 * media type and the list's size, or "null" when no list is set, and leaves out the access code
 * and password.
 */
package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;

/**
 * 会议参数
 */
public class TsdkConfParam {
    /**
     * 会议接入号
     */
    private String accessCode;
    /**
     * 会议密码
     */
    private String confPwd;
    /**
     * 媒体类型
     */
    private String mediaType;
    /**
     * 会议服务地址列表
     */
    private ArrayList<TsdkScAddrIp> serverAddr;

    public String getAccessCode() {
        return accessCode;
    }

    public String getConfPwd() {
        return confPwd;
    }

    public String getMediaType() {
        return mediaType;
    }

    public ArrayList<TsdkScAddrIp> getServerAddr() {
        return serverAddr;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public void setConfPwd(String confPwd) {
        this.confPwd = confPwd;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Stores the caller's list itself, so later changes to it appear in getServerAddr.
     */
    public void setServerAddr(ArrayList<TsdkScAddrIp> serverAddr) {
        this.serverAddr = serverAddr;
    }

    @Override
    public String toString() {
        return "TsdkConfParam{" +
                "mediaType='" + mediaType + '\'' +
                ", serverAddr.size='" + (serverAddr == null ? "null" : serverAddr.size()) + '\'' +
                '}';
    }
}
