package com.melrorix.gmsdk.request;

/**
 * Placement for a seam seal; page, count and coordinate rules are in the field comments.
 */
public class SeamSignInfo {
    // 印章监管ID
    private String sealId;
    //小侧页2+PDF页数-0.5+页码(从1开始)
    private int page;
    //如果是骑缝章最大页数为小侧页页码数 0.5为骑缝章总高度的一半。(至少需要2页,有几页多大页码传几)
    private int maxPageCount;
    //小侧页高度坐标录入PDF文件指定位置的Y坐标。在录入PDF文件内有几页。传几个坐标。(必须和骑缝章数量相等，电子印章不能进行骑缝章处理)
    private float posY;
    //签印X坐标 默认传-1为页面居中
    private float x;
    //签印Y坐标 默认传-1为页面居中
    private float y;
}
