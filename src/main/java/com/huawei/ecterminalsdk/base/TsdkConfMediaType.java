/*
 * Lists conference media types with their int codes, the form in which TsdkConfIncomingInfo stores
 * them; enumOf maps a code back and returns null on no match, so enumOf(5) is null while enumOf(4)
 * gives TSDK_E_CONF_MEDIA_BUTT.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 会议媒体类型
 */
public enum TsdkConfMediaType {
    TSDK_E_CONF_MEDIA_VOICE(0),
    TSDK_E_CONF_MEDIA_VIDEO(1),
    TSDK_E_CONF_MEDIA_VOICE_DATA(2),
    TSDK_E_CONF_MEDIA_VIDEO_DATA(3),
    TSDK_E_CONF_MEDIA_BUTT(4);

    private int index;
    TsdkConfMediaType(int index){
        this.index = index;
    }
    public static TsdkConfMediaType enumOf(int index){
        for (TsdkConfMediaType type : TsdkConfMediaType.values()){
            if(type.index == index) return type;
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
