/*
 * Mutable holder for one int flag, hasAiServer, with a getter, a setter and a toString that prints
 * the value in quotes.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkServiceDeviceInfo {


    private int hasAiServer;
    
    public int getHasAiServer() {
        return hasAiServer;
    }
    
    public void setHasAiServer(int hasAiServer) {
        this.hasAiServer = hasAiServer;
    }


    public String toString() {
        return "TsdkServiceDeviceInfo{" +
                ", hasAiServer='" + hasAiServer + '\'' +
                '}';
    }
}
