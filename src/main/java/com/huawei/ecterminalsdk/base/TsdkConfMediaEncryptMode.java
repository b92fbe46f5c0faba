/*
 * Lists media encryption modes with their int codes; enumOf maps a code back to its constant,
 * returning null when none matches, and toString prints the code rather than the name.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 媒体加密方式
 */
public enum TsdkConfMediaEncryptMode {
    TSDK_E_CONF_MEDIA_ENCRYPT_AUTO(0),
    TSDK_E_CONF_MEDIA_ENCRYPT_MUST(1),
    TSDK_E_CONF_MEDIA_ENCRYPT_NONE(2),
    TSDK_E_CONF_MEDIA_ENCRYPT_BUTT(3);

    private int index;
    TsdkConfMediaEncryptMode(int index){
        this.index = index;
    }
    public static TsdkConfMediaEncryptMode enumOf(int index){
        for (TsdkConfMediaEncryptMode mode : TsdkConfMediaEncryptMode.values()){
            if(mode.index == index) return mode;
        }
        return null;
    }
    public int getIndex(){
        return index;
    }

    @Override
    public String toString() {
        return String.valueOf(index);
    }
}
