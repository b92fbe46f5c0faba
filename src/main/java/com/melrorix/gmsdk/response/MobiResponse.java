/*
 * Builds the uniform reply handed back to callers: a string code, a message and an arbitrary data
 * payload. The static factories take their codes from SealEnum, success always using
 * SDK_DEF_SUCCESS and the message-only error using SDK_OTHER_EXCEPTION, so the values read there
 * reflect that enum's state at call time.
 */
package com.melrorix.gmsdk.response;

/**
 * 返回体
 */
public class MobiResponse {
    private static final long serialVersionUID = -1200300326776011805L;

    /** ResultStatus */
    private String code;
    /** 描述 */
    private String message;
    /** 返回结果 */
    private Object data;

    /**
     * Falls back to the generic failure code: 230001 becomes the string "230001", while the
     * message is the caller's, not the enum's.
     */
    public static MobiResponse error(String msg, Object data){
        MobiResponse response = new MobiResponse();
        response.setCode(SealEnum.SDK_OTHER_EXCEPTION.getCode() + "");
        response.setMessage(msg);
        response.setData(data);
        return response;
    }

    /**
     * Turns a numeric code into text by string concatenation, e.g. 230005 gives "230005", matching
     * how success stores "200".
     */
    public static MobiResponse error(int code, String msg, Object data){
        MobiResponse response = new MobiResponse();
        response.setCode(code + "");
        response.setMessage(msg);
        response.setData(data);
        return response;
    }

    public static MobiResponse error(String code, String msg, Object data){
        MobiResponse response = new MobiResponse();
        response.setCode(code);
        response.setMessage(msg);
        response.setData(data);
        return response;
    }

    /**
     * Copies both code and message from SDK_DEF_SUCCESS, so a success reply reads code "200" with
     * that constant's message.
     */
    public static MobiResponse success(Object data){
        MobiResponse response = new MobiResponse();
        SealEnum se = SealEnum.SDK_DEF_SUCCESS;
        response.setCode(se.getCode() + "");
        response.setMessage(se.getMessage());
        response.setData(data);
        return response;
    }

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public MobiResponse() {
    }

    public MobiResponse(String code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
