package conf.call;

/**
 * 会议呼叫状态枚举类
 */
public enum CallState {
    /** 已在会议中 */
    IN_CONF,
    /** 呼叫中 */
    CALLING,
    /** 正在加入会议 */
    JOINING,
    /** 已离开会议 */
    LEAVED,
    /** 不存在 */
    NO_EXIST,
    /** 忙 */
    BUSY,
    /** 无人应答 */
    NO_ANSWER,
    /** 拒绝 */
    REJECT,
    /** 呼叫失败 */
    CALL_FAILED,
    /** 未知状态 */
    UNKNOWN
}
