package conf.event;

/**
 * 观看模式枚举类
 */
public enum WatchMode {
    /** 无特殊观看模式 */
    None,
    /** 辅流模式 */
    AUX_DATA,
    /** 迷你观看模式 */
    MINI_WATCH,
    /** 画中画观看模式 */
    PIP_WATCH,
    /** 画廊观看模式 */
    GALLERY_WATCH
}
