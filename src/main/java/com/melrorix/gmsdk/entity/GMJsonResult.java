/*
 * A mutable bean for the server's reply with a getter and setter per field. data is a raw List, so
 * the element types depend on the JSON reader and callers cast them.
 */
package com.melrorix.gmsdk.entity;

import java.util.List;

/**
 * The seal server's reply: errorCode "0" on success, a message and the data list.
 */
public class GMJsonResult {
    private String errorCode;
    private String message;
    private boolean success;
    private List data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }
}
