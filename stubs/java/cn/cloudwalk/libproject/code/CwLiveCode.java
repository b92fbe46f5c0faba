/*
 * Stand-in for the CloudWalk liveness SDK: the failure codes the stand-in gives and their messages.
 */
package cn.cloudwalk.libproject.code;

public final class CwLiveCode {
    /** No licence, or the licence was refused. */
    public static final int LICENCE_FAIL = 718;
    /** No face found in the picture. */
    public static final int NO_FACE = 710;
    /** The runtime looks rooted or emulated. */
    public static final int UNSAFE_ENVIRONMENT = 30000;

    private CwLiveCode() {
    }

    public static String getMessageByCode(int code) {
        switch (code) {
            case LICENCE_FAIL:
                return "授权失败";
            case NO_FACE:
                return "未检测到人脸";
            case UNSAFE_ENVIRONMENT:
                return "运行环境不安全";
            default:
                return "活体检测失败(" + code + ")";
        }
    }
}
