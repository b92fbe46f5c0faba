/*
 * Stand-in for the SenseTime SenseID silent-liveness SDK: how a detection reports back.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;

import java.util.List;

public interface OnLivenessListener {
    void onInitialized();

    void onStatusUpdate(int status, FaceOcclusion faceOcclusion, int border);

    void onDetectOver(ResultCode resultCode, byte[] protobufData, List imageList, Rect faceRect);

    void onError(ResultCode resultCode);
}
