/*
 * Maps conference language codes to constants: each constant keeps its int code, enumOf finds a
 * constant by code and toString prints that code.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 会议语言类型。
 */
public enum  TsdkConfLanguage {
    TSDK_E_CONF_LANGUAGE_DEFAULT(0),
    TSDK_E_CONF_LANGUAGE_EN_US(1),
    TSDK_E_CONF_LANGUAGE_ZH_CN(2);

    private int index;
    TsdkConfLanguage(int index){
        this.index = index;
    }
    /**
     * Returns null for a code no constant has, for example enumOf(3).
     */
    public static TsdkConfLanguage enumOf(int index){
        for (TsdkConfLanguage language : TsdkConfLanguage.values()){
            if(language.index == index) return language;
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
