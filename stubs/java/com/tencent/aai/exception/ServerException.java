/* Stand-in for the Tencent ASR SDK (com.tencent.aai). Called members only. */
package com.tencent.aai.exception;

public class ServerException extends Exception {
    public final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }
}
