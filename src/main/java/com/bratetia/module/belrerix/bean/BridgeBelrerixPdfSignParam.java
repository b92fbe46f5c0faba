/*
 * Plain holder of the inputs for one PDF seal signing call; @Keep stops code shrinking from
 * removing or renaming it.
 */
package com.bratetia.module.belrerix.bean;

import androidx.annotation.Keep;

/**
 * pdf签章入参
 */
@Keep
public class BridgeBelrerixPdfSignParam {
    public String filedName; //签章位置的签章域名
    public int width; //印章图片显示宽度
    public int height; //印章图片显示高度
    public int top; //印章图片显示top
    public int left; //印章图片显示left

    public String byteSeal; //个人印章base64
    public String imageFilePath; //印章图片路径
    public String pdfFilePath; //PDF文档路径

    public String TSAUrl; //如果pdf签章需加信任时间戳，则填写时间戳服务器地址
    public int pageIndex;

    public String pin;

    public String ocspURL; //ocsp服务器地址

    public String certCode;
    /**
     * Starts true, so it stays set unless a caller clears it.
     */
    public boolean needVerifyCert = true;
}
