/*
 * Holds a subtitle on/off integer and a source language code, with plain accessors and a log
 * string.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSubtitleService {
    
    /**
     * 是否开启字幕 0：关闭 1：开启
     */
    private int isSubtitleEnable;
    
    /**
     * 源语言
     */
    private int srcLang;

    public int getIsSubtitleEnable() {
        return isSubtitleEnable;
    }

    public int getSrcLang() {
        return srcLang;
    }

    public void setIsSubtitleEnable(int isSubtitleEnable) {
        this.isSubtitleEnable = isSubtitleEnable;
    }

    public void setSrcLang(int srcLang) {
        this.srcLang = srcLang;
    }

    @Override
    public String toString()
    {
        // With isSubtitleEnable 1 and srcLang 2 this yields
        // TsdkSubtitleService{isSubtitleEnable='1,srcLang='2}.
        return "TsdkSubtitleService{"
                + "isSubtitleEnable='"
                + isSubtitleEnable
                + "," + "srcLang='" + srcLang
                + '}';
    }
    

}
