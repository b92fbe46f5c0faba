/*
 * Holds two int settings, an SRTP media mode and a BFCP transport mode; the SRTP mode is set from
 * a TsdkMediaSrtpMode enum and stored as its index.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkServiceSecurityParam {

    private int mediaSrtpMode;

    private int bfcpTransportMode;

    /**** getter ****/

    public int getBfcpTransportMode() {
        return bfcpTransportMode;
    }

    public int getMediaSrtpMode() {
        return mediaSrtpMode;
    }

    /**** setter ****/

    public void setBfcpTransportMode(int bfcpTransportMode) {
        this.bfcpTransportMode = bfcpTransportMode;
    }

    /**
     * Stores getIndex(), so getMediaSrtpMode returns an int; a null argument throws
     * NullPointerException.
     */
    public void setMediaSrtpMode(TsdkMediaSrtpMode mediaSrtpMode) {
        this.mediaSrtpMode = mediaSrtpMode.getIndex();
    }

    @Override
    public String toString(){
        return "TsdkServiceSecurityParam{"
                + "mediaSrtpMode=" + mediaSrtpMode
                + ", bfcpTransportMode=" + bfcpTransportMode
                + '}';
    }

}
