package conf.event;

/**
 * 登录事件枚举类
 */
public enum LoginEvent {
    /** VoIP登录成功 */
    VOIP_LOGIN_SUCCESS,
    /** 登录失败 */
    LOGIN_FAILED,
    /** 认证失败 */
    AUTH_FAILED,
    /** 防火墙检测失败 */
    FIREWALL_DETECT_FAILED,
    /** 构建STG失败 */
    BUILD_STG_FAILED,
    /** 登出事件 */
    LOGOUT,
    /** 首次修改密码事件 */
    FIRST_CHANGE_PWD,
    /** 修改密码事件 */
    CHANGE_PWD
}
