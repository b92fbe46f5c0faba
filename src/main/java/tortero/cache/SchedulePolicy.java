package tortero.cache;

/**
 * 日志上传任务调度接口
 *
 **/
public interface SchedulePolicy {

    /**
     * 设置启动模式
     *
     * @param mode 模式（发送任务传 2，重试任务传 1）
     */
    void setMode(int mode);

    /**
     * 获取发送间隔时间
     *
     * @return 日志发送的间隔时间（每隔一段时间发送一次）
     */
    int getSendDelay();

    /**
     * 获取刷写间隔时间：间隔多久刷写一次日志
     *
     * @return 日志存储的间隔时间
     */
    int getFlushDelay();

    /**
     * 日志发送失败重试间隔时间
     *
     * @return 日志发送失败重试间隔时间
     */
    int getRetryDelay();

    /**
     * 日志写数据库(写入本地)
     */
    void flush();
}
