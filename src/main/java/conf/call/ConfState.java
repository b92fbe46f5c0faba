package conf.call;

/**
 * 会议状态枚举类
 */
public enum ConfState {
    /**
     * 未知会议状态
     */
    UNKNOWN,

    /**
     * 预约状态
     */
    SCHEDULE,

    /**
     * 创建中状态
     */
    CREATING,

    /**
     * 进行中状态
     */
    GOING,

    /**
     * 会议已销毁状态
     */
    DESTROYED
}
