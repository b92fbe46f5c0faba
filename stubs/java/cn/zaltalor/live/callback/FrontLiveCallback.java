/*
 * Stand-in for the liveness SDK (CloudWalk, renamed cn.zaltalor.live in the older identity SDK):
 * how a front-end liveness run reports back.
 */
package cn.zaltalor.live.callback;

public interface FrontLiveCallback {
    void onFrontLivenessFinished(byte[] liveData, byte[] faceImage, boolean passed);
}
