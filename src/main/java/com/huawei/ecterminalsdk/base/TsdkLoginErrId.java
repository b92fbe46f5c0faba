/*
 * Maps the integer error codes of the login component to named constants and back again. Each
 * constant stores its code in index when it is constructed. enumOf scans all constants to turn a
 * raw code into a constant, and getIndex goes the other way. toString prints the code rather than
 * the name. The named codes run upward from 0x02000000, with TSDK_E_LOGIN_ERR_BEGIN one below that
 * range and TSDK_E_LOGIN_ERR_BUTT one past the last named code.
 */
package com.huawei.ecterminalsdk.base;

/**
 * Codes are distinct across all constants, so a lookup by code can match at most one constant and
 * enumOf can return the first match it finds.
 */
public enum TsdkLoginErrId
{
    /**
     * 起始值.
     */
    TSDK_E_LOGIN_ERR_BEGIN(0x01FFFFFF),

    /**
     * 未知错误.
     */
    TSDK_E_LOGIN_ERR_UNKNOWN(0x02000000),

    /**
     * 一般错误.
     */
    TSDK_E_LOGIN_ERR_GENERAL_ERROR(0x02000001),

    /**
     * 参数错误.
     */
    TSDK_E_LOGIN_ERR_PARAM_ERROR(0x02000002),

    /**
     * 分配内存错误.
     */
    TSDK_E_LOGIN_ERR_MALLOC_FAILED(0x02000003),

    /**
     * 系统调用失败.
     */
    TSDK_E_LOGIN_ERR_SYSTEM_ERROR(0x02000004),

    /**
     * 加载库失败.
     */
    TSDK_E_LOGIN_ERR_LOAD_LIBRARY_FAILED(0x02000005),

    /**
     * sdk未初始化.
     */
    TSDK_E_LOGIN_ERR_SDK_UNINITIALIZED(0x02000006),

    /**
     * sdk重复初始化.
     */
    TSDK_E_LOGIN_ERR_SDK_INIT_REPEAT(0x02000007),

    /**
     * 鉴权结果无效.
     */
    TSDK_E_LOGIN_ERR_AUTH_RESULT_INVAILD(0x02000008),

    /**
     * 登录超时.
     */
    TSDK_E_LOGIN_ERR_TIMEOUT(0x02000009),

    /**
     * xml解析错误.
     */
    TSDK_E_LOGIN_ERR_XML_ERROR(0x0200000A),

    /**
     * Parse Ptkt Error.
     */
    TSDK_E_LOGIN_ERR_PARSE_PTKT_ERROR(0x0200000B),

    /**
     * DNS解析失败.
     */
    TSDK_E_LOGIN_ERR_DNS_ERROR(0x0200000C),

    /**
     * 请求登录失败.
     */
    TSDK_E_LOGIN_ERR_REQUEST_FAILED(0x0200000D),

    /**
     * 登录认证失败.
     */
    TSDK_E_LOGIN_ERR_AUTH_FAILED(0x0200000E),

    /**
     * 请求服务号失败.
     */
    TSDK_E_LOGIN_ERR_SN_FAILED(0x0200000F),

    /**
     * 服务异常.
     */
    TSDK_E_LOGIN_ERR_SERVICE_ERROR(0x02000010),

    /**
     * 账号锁定.
     */
    TSDK_E_LOGIN_ERR_ACCOUNT_LOCKED(0x02000011),

    /**
     * Timer Error.
     */
    TSDK_E_LOGIN_ERR_TIMER_ERROR(0x02000012),

    /**
     * 指定的服务类型错误.
     */
    TSDK_E_LOGIN_ERR_WRONG_SERVERTYPE(0x02000013),

    /**
     * 指定的服务器的版本号错误.
     */
    TSDK_E_LOGIN_ERR_WRONG_SERVERVERSION(0x02000014),

    /**
     * 设置的地址错误.
     */
    TSDK_E_LOGIN_ERR_INVALID_URL(0x02000015),

    /**
     * Search Server Fail.
     */
    TSDK_E_LOGIN_ERR_SEARCH_SERVER_FAIL(0x02000016),

    /**
     * Start Refresh Fail.
     */
    TSDK_E_LOGIN_ERR_START_REFRESH_FAIL(0x02000017),

    /**
     * 不支持修改密码.
     */
    TSDK_E_LOGIN_ERR_NOT_SUPPORT_MOD_PWD(0x02000018),

    /**
     * 旧密码错误.
     */
    TSDK_E_LOGIN_ERR_WRONG_OLD_PWD(0x02000019),

    /**
     * 新密码错误(密码长度错误).
     */
    TSDK_E_LOGIN_ERR_INVAILD_NEW_PWD_LEN(0x0200001A),

    /**
     * 新密码错误(密码强度等级错误).
     */
    TSDK_E_LOGIN_ERR_INVAILD_NEW_PWD_LEVEL(0x0200001B),

    /**
     * 新密码不能与历史密码相同.
     */
    TSDK_E_LOGIN_ERR_NEW_PWD_CANNOT_SAME_WITH_HISTROY_PWD(0x0200001C),

    /**
     * 新密码内重复字符个数太多.
     */
    TSDK_E_LOGIN_ERR_NEW_PWD_REPEAT_CHAR_NUM_IS_BIG(0x0200001D),

    /**
     * 修改密码过于频繁.
     */
    TSDK_E_LOGIN_ERR_MOD_PWD_TOO_FREQUENTLY(0x0200001E),

    /**
     * 新密码中不能包含帐号.
     */
    TSDK_E_LOGIN_ERR_NEW_PWD_CANNOT_CONTAIN_ACCOUNT(0x0200001F),

    /**
     * 新密码与旧密码包含太多相同字符.
     */
    TSDK_E_LOGIN_ERR_NEW_PWD_CONTAIN_TOO_MANY_SAME_CHAR_WITH_OLD_PWD(0x02000020),

    /**
     * HSS鉴权修改密码失败.
     */
    TSDK_E_LOGIN_ERR_MOD_PWD_ON_HSS_FAIL(0x02000021),

    /**
     * 用户名或者密码错误.
     */
    TSDK_E_LOGIN_ERR_AUTH_NAME_OR_PWD_ERROR(0x02000022),

    /**
     * 用户已锁定.
     */
    TSDK_E_LOGIN_ERR_USER_IS_LOCKED(0x02000023),

    /**
     * NONCE验证失败.
     */
    TSDK_E_LOGIN_ERR_NONCE_FAIL(0x02000024),

    /**
     * CA验证失败.
     */
    TSDK_E_LOGIN_ERR_CA_VERIFY_FAILED(0x02000025),

    /**
     * 网络错误.
     */
    TSDK_E_LOGIN_ERR_NETWORK_ERROR(0x02000026),

    /**
     * 随机数产生发生错误.
     */
    TSDK_E_LOGIN_ERR_RANDOM_ERROR(0x02000027),

    /**
     * 需要密码.
     */
    TSDK_E_LOGIN_ERR_NEED_PASSWORD(0x02000028),

    /**
     * 会议已结束.
     */
    TSDK_E_LOGIN_ERR_CONF_ENDED(0x02000029),

    /**
     * IP地址被锁定.
     */
    TSDK_E_LOGIN_ERR_IP_LOCKED(0x0200002A),

    /**
     * 服务器重定向.
     */
    TSDK_E_LOGIN_ERR_SERVER_REDIRECT(0x0200002B),

    /**
     * 会议室密码锁定.
     */
    TSDK_E_LOGIN_ERR_CONF_LOCKED(0x0200002C),

    /**
     * 会议未召开错误.
     */
    TSDK_E_LOGIN_ERR_CONF_NOT_CONVOKED(0x0200002D),

    /**
     * 鉴权超时.
     */
    TSDK_E_LOGIN_ERR_AUTH_TIMEOUT(0x0200002E),

    /**
     * 鉴权操作错误.
     */
    TSDK_E_LOGIN_ERR_AUTH_ERROR(0x0200002F),

    /**
     * Account Diactive for UC Corp.UC企业失效.
     */
    TSDK_E_LOGIN_ERR_AUTH_UCCORP_DIACTIVE(0x02000030),

    /**
     * Account Diactive for UC SP.UCSP失效.
     */
    TSDK_E_LOGIN_ERR_AUTH_UCSP_DIACTIVE(0x02000031),

    /**
     * Account Diactive for Account. 账号失效.
     */
    TSDK_E_LOGIN_ERR_AUTH_ACCOUNT_DIACTIVE(0x02000032),

    /**
     * sdk最大错误码.
     */
    TSDK_E_LOGIN_ERR_BUTT(0x02000033);

    /**
     * Only the constructor writes this field, so each constant keeps the code it was declared
     * with.
     */
    private int index;

    TsdkLoginErrId(int index)
    {
        this.index = index;
    }

    /**
     * Converts a raw int code into its constant. Callers must be ready for a null result.
     */
    public static TsdkLoginErrId enumOf(int index)
    {
        // Walks the constants in declaration order over the array that values() returns, so the
        // cost grows with the number of constants.
        for (TsdkLoginErrId _enum : TsdkLoginErrId.values())
        {
            // Uses an exact int comparison. For example, enumOf(0x0200000E) stops at
            // TSDK_E_LOGIN_ERR_AUTH_FAILED, while enumOf(0x02000034), one past BUTT, matches
            // nothing.
            if (_enum.index == index)
            {
                return _enum;
            }
        }
        // Reached for any code without a constant, including zero and negative values. The result
        // is null, not an exception and not TSDK_E_LOGIN_ERR_UNKNOWN.
        return null;
    }

    /**
     * getIndex .
     *
     * @return int
     */
    public int getIndex()
    {
        // Returns the declared code, so enumOf(x.getIndex()) returns x for every constant.
        return index;
    }

    /**
     * Prints the code in decimal, not the constant name. For example, TSDK_E_LOGIN_ERR_AUTH_FAILED
     * (0x0200000E) prints as 33554446. Use name() when a log needs the symbolic name.
     */
    @Override
    public String toString()
    {
        return String.valueOf(index);
    }
}
