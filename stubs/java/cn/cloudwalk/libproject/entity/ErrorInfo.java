/*
 * Stand-in for the CloudWalk liveness SDK: why a run failed.
 */
package cn.cloudwalk.libproject.entity;

public class ErrorInfo {
    private final int errorCode;

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
