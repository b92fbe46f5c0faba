/*
 * Generic reply envelope of the mobile-sign service, where the caller fixes the content type T for
 * each call. Nothing here checks the code against 200; that is left to whoever reads the reply.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean;

/**
 * 移动签名服务的应答：code 为 200 时成功，message 为说明，content 为业务数据
 */
public class BaseMobileSignResponse<T> {
    /**
     * Integer rather than int, so it is null until set, and unboxing a null code throws.
     */
    private Integer code;
    private String message;
    private T content;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
