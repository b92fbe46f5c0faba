/*
 * Holds logging settings (file path, per-file size limit in KB, file count and level) and stores
 * the level as the enum's int index. toString masks the path for logging.
 */
package com.huawei.ecterminalsdk.base;

/**
 * TSDK log参数，包括日志等级相关信息
 */
public class TsdkLogParam {
    private String path;

    private int maxSizeKb;

    private int fileCount;

    private int level;

    /**
     * Leaves path null and the numbers at zero, so the level reads as 0, which matches
     * TSDK_E_LOG_ERROR until setLevel is called.
     */
    public TsdkLogParam() {
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxSizeKb() {
        return maxSizeKb;
    }

    public String getPath() {
        return path;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    /**
     * 设置日志输出级别
     *
     * @param level 日志级别
     */
    public void setLevel(TsdkLogLevel level) {
        // Converts the level to its index, so getLevel returns an int (TSDK_E_LOG_DEBUG becomes
        // 3); a null level throws NullPointerException.
        this.level = level.getIndex();
    }

    public void setMaxSizeKb(int maxSizeKb) {
        this.maxSizeKb = maxSizeKb;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "TsdkLogParam{"
                +
                "path='"
                +
                TsdkLogHelper.sensitiveInfoFilter(path).get()
                +
                '\'' +
                ", maxSizeKb="
                +
                maxSizeKb
                +
                ", fileCount="
                +
                fileCount
                +
                ", level="
                +
                level
                +
                '}';
    }

    /**
     * TSDK log参数，包括日志等级相关信息
     *
     * @param path TSDK日志存储路径
     * @param maxSizeKb 单个日志大小上限,单位为KB
     * @param fileCount 日志个数上限
     * @param level TSDK日志等级
     */
    public TsdkLogParam(String path, int maxSizeKb, int fileCount, TsdkLogLevel level) {
        this.path = path;
        this.maxSizeKb = maxSizeKb;
        this.fileCount = fileCount;
        // Uses the same index conversion as setLevel, so a null level throws here as well.
        this.level = level.getIndex();
    }
}
