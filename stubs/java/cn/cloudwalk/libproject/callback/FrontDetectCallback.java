/*
 * Stand-in for the CloudWalk liveness SDK: how a liveness run reports back.
 */
package cn.cloudwalk.libproject.callback;

import cn.cloudwalk.libproject.entity.ErrorInfo;
import cn.cloudwalk.libproject.entity.LiveInfo;

public interface FrontDetectCallback {
    void onLivenessSuccess(LiveInfo info);

    void onLivenessFail(ErrorInfo error);

    void onLivenessCancel(int cancelCode);
}
