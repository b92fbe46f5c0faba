/*
 * Stand-in for the CloudWalk liveness SDK: the app hands the SDK the final face result
 * (1 passed, 2 failed) for its result page; kept here as the last result.
 */
package cn.cloudwalk.libproject;

import android.content.Context;

public final class Builder {

    private static volatile int faceResult;

    private Builder() {
    }

    public static void setFaceResult(Context context, int result) {
        faceResult = result;
    }

    /** The stand-in's version, reported in the collection info. */
    public static String getSdkVersion() {
        return "stand-in";
    }

    public static int getFaceResult() {
        return faceResult;
    }
}
