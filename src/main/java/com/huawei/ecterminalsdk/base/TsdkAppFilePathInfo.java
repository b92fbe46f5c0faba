/*
 * Pairs deptFilePath and iconFilePath, which are set either through the full constructor or
 * through the setters.
 */
package com.huawei.ecterminalsdk.base;

/**
 * TsdkAppFilePathInfo
 *
 */
public class TsdkAppFilePathInfo {
    /**
     * 文件路径
     */
    private String deptFilePath;

    /**
     * 图标文件路径
     */
    private String iconFilePath;

    /**
     * Leaves both paths null until they are set.
     */
    public TsdkAppFilePathInfo() {
    }

    public String getDeptFilePath() {
        return deptFilePath;
    }

    public String getIconFilePath() {
        return iconFilePath;
    }

    public void setDeptFilePath(String deptFilePath) {
        this.deptFilePath = deptFilePath;
    }

    public void setIconFilePath(String iconFilePath) {
        this.iconFilePath = iconFilePath;
    }

    /**
     * Both paths go through sensitiveInfoFilter, and the result of each get() is cast to String; a
     * null path is passed to the filter as null.
     */
    @Override
    public String toString() {
        return "TsdkAppFilePathInfo{" +
                "deptFilePath='" + (String) TsdkLogHelper.sensitiveInfoFilter(deptFilePath).get() + '\'' +
                ", iconFilePath='" + (String) TsdkLogHelper.sensitiveInfoFilter(iconFilePath).get() + '\'' +
                '}';
    }

    public TsdkAppFilePathInfo(String deptFilePath, String iconFilePath) {
        this.deptFilePath = deptFilePath;
        this.iconFilePath = iconFilePath;
    }
}
