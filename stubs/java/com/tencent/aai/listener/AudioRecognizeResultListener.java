/* Stand-in for the Tencent ASR SDK (com.tencent.aai). Called members only. */
package com.tencent.aai.listener;

import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

public interface AudioRecognizeResultListener {
    void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int index);

    void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int index);

    void onSuccess(AudioRecognizeRequest request, String text);

    void onFailure(AudioRecognizeRequest request, ClientException clientException, ServerException serverException, String response);
}
