/*
 * Generic reply envelope with a numeric code, a message and typed data. ConfigManager treats code
 * 200 as success and only then reads the data.
 */
package net.belrerix.pki.impl.core.config.bean.response;

/**
 * API响应
 *
 * @param <T> 响应数据类型
 */
public class ApiResponse<T> {
    /**
     * 响应码
     */
    public int code;
    /**
     * 错误消息
     */
    public String message;
    /**
     * 响应数据
     */
    public T data;

    public ApiResponse() {
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

}
