/*
 * Subtitle settings record holding an on/off flag, a source language, a language count and a list
 * of language codes, each set and read independently.
 */
package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;

/**
 * 字幕信息
  *
 */
public class TsdkSubtitleServiceInfo {

    /**
     * 是否开启字幕 0：关闭 1：开启
     */
    private int enableSubtitle;

    /**
     * 源语言
     */
    private int srcLang;

    /**
     * 语言数量
     */
    private int languageNum;

    /**
     * 语言列表
     */
    private ArrayList<Integer> languageList;

    public int getEnableSubtitle()
    {
        return enableSubtitle;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object; it is
     * null until setLanguageList is called.
     */
    public ArrayList<Integer> getLanguageList()
    {
        return languageList;
    }

    public int getLanguageNum()
    {
        return languageNum;
    }

    public int getSrcLang()
    {
        return srcLang;
    }

    public void setEnableSubtitle(int enableSubtitle)
    {
        this.enableSubtitle = enableSubtitle;
    }

    public void setLanguageList(ArrayList<Integer> languageList)
    {
        this.languageList = languageList;
    }

    /**
     * languageNum is neither derived from nor checked against languageList.size().
     */
    public void setLanguageNum(int languageNum)
    {
        this.languageNum = languageNum;
    }

    public void setSrcLang(int srcLang)
    {
        this.srcLang = srcLang;
    }

    @Override
    public String toString()
    {
        // The list is formatted by TsdkLogHelper.listMakeUp, while the other values are printed
        // directly.
        return "TsdkSubtitleServiceInfo{"
                + "enableSubtitle='"
                + enableSubtitle
                + "," + "srcLang='" + srcLang
                + "," + "languageNum='" + languageNum
                + "," + "languageList='" + TsdkLogHelper.listMakeUp(languageList)
                + '}';
    }

}
