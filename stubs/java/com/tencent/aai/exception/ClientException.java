/* Stand-in for the Tencent ASR SDK (com.tencent.aai). Called members only. */
package com.tencent.aai.exception;

public class ClientException extends Exception {
    public final int code;

    public ClientException(int code, String message) {
        super(message);
        this.code = code;
    }
}
