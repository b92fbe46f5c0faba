/*
 * Pairs a call id with a media type. Both fields are public and also have getters and setters, so
 * either path can change them. toString passes callid through TsdkLogHelper.sensitiveInfoFilter
 * but prints mediatype as it is.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkDecodeInfo {
    public int callid;

    public int mediatype;

    public TsdkDecodeInfo() {
    }

    public int getCallid() {
        return callid;
    }

    public int getMediatype() {
        return mediatype;
    }

    public void setCallid(int callid) {
        this.callid = callid;
    }

    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }

    @Override
    public String toString() {
        return "TsdkDecodeInfo{"
               + "callid=" + TsdkLogHelper.sensitiveInfoFilter(callid).get()
               + ", mediatype=" + mediatype
               + '}';
    }

    public TsdkDecodeInfo(int callid, int mediatype) {
        this.callid = callid;
        this.mediatype = mediatype;
    }
}
