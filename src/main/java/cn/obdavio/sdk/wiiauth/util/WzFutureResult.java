package cn.obdavio.sdk.wiiauth.util;

/**
 * Exception that carries a numeric return code; retCode stays -1 when only a message is given.
 */
public class WzFutureResult extends Exception{

    public WzFutureResult(String detailMessage) {
        super(detailMessage);
    }

    public int retCode = -1;

    public WzFutureResult(int error, String detailMessage) {
        super(detailMessage);
        retCode = error;
    }

    public int getRetCode() {
        return retCode;
    }
}
