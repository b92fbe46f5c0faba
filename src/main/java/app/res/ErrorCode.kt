/*
 * Lists the numeric error codes and message templates sent back to pages, and getErrMsg fills a
 * template's single placeholder. Numbers are not unique: FUNCTION_NOT_EXISTS and FUNCTION_NOT_IMPL
 * share 10004, and two entries share each of 10009 and 10010, so compare entries rather than
 * errCode.
 */
package app.res

import java.util.IllegalFormatException

/**
 * 错误码
 * @param errCode 错误码编号
 * @param errMsg 错误码描述
 */
enum class ErrorCode(var errCode: Int, var errMsg: String) {

    SUCCESS(1, "Success"),

    INVALID_PARAMETER_TYPE(10001, "invalid parameter type"),

    NON_EMPTY_PARAMETER(10002, "参数不不许为空"),

    PERMISSION_DENIED(10003, "permission denied"),

    FUNCTION_NOT_EXISTS(10004, "function not exists"),

    FUNCTION_NOT_IMPL(10004, "接口暂未实现"),

    INNER_ERROR(10005, "inner error"),

    SINGLE_DATA_LIMIT_EXCEEDED(10006, "single data limit exceeded"),

    TOTAL_DATA_LIMIT_EXCEEDED(10007, "total data limit exceeded"),

    LAUNCH_THIRD_PARTY_APP_FAILED(10008, "launch third-party app failed"),

    EMPTY_DATA_RETURNED(10009, "empty data returned"),

    USER_CANCEL(10009, "用户主动返回App"),

    DATA_DOES_NOT_EXIST(10010, "data does not exist"),

    SERVICE_ERROR(10010, "service error"),

    THIRD_PARTY_APP_ERROR(10011, "third-party app error returned(%s)"),

    PARAMETER_RANGE_ERROR(10012, "parameter range error"),

    SELECT_UP_TO_IMAGES(10013, "select up to %d images"),

    FAILED_TO_LOAD_RESOURCE(10014, "failed to load resource"),

    DUPLICATE_VALUES(10015, "duplicate values"),

    HARDWARE_IS_OCCUPIED(10016, "hardware is occupied"),

    APP_NO_INSTALL(20000, "APP未安装"),

    THREAD_APP_ERROR(20002, "跳转第三方App异常"),

    APP_CANCEL_ERROR(20003, "用户取消");

    /**
     * Example: THIRD_PARTY_APP_ERROR.getErrMsg("x") gives "third-party app error returned(x)". A
     * template without a placeholder comes back unchanged. A mismatch, such as a String for the %d
     * in SELECT_UP_TO_IMAGES, is caught and returns the raw template.
     */
    fun getErrMsg(arg: String?): String {
        return if (arg != null) {
            try {
                String.format(errMsg, arg)
            } catch (e: IllegalFormatException) {
                errMsg
            }
        } else errMsg
    }
}
