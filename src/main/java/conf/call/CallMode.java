package conf.call;

/**
 * 通话模式枚举类
 */
public enum CallMode {
    /**
     * 空闲状态
     */
    IDLE,

    /**
     * 语音通话中
     */
    AUDIO_CALLING,

    /**
     * 视频通话中
     */
    VIDEO_CALLING,

    /**
     * 未知通话模式
     */
    UNKNOWN
}
