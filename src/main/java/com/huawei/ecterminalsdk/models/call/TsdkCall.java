/*
 * Sends call-control and video commands for one call to the native layer through a JSON bridge.
 * Each command method puts the current call id and its arguments into a request object. It
 * serializes that object with the Gson instance from AdaptJsonInterface, hands the string to
 * callJniCMD, reads the reply into TsdkCommonResponse and returns its result code. Methods that
 * take an object or list first check it and return -1 without sending anything when it is null or
 * empty. The only mutable state is callInfo, which every request reads at call time, so
 * setCallInfo redirects all later commands to another call id.
 */
package com.huawei.ecterminalsdk.models.call;

import android.text.TextUtils;

import com.huawei.ecterminalsdk.TsdkCommonResponse;
import com.huawei.ecterminalsdk.base.TsdkAcceptCall;
import com.huawei.ecterminalsdk.base.TsdkAddSvcVideoWindow;
import com.huawei.ecterminalsdk.base.TsdkAddVideo;
import com.huawei.ecterminalsdk.base.TsdkAllSvcVideoWindow;
import com.huawei.ecterminalsdk.base.TsdkAllSvcWndInfoBean;
import com.huawei.ecterminalsdk.base.TsdkAuxStartData;
import com.huawei.ecterminalsdk.base.TsdkAuxStopData;
import com.huawei.ecterminalsdk.base.TsdkCallInfo;
import com.huawei.ecterminalsdk.base.TsdkDelVideo;
import com.huawei.ecterminalsdk.base.TsdkDtmfTone;
import com.huawei.ecterminalsdk.base.TsdkEndCall;
import com.huawei.ecterminalsdk.base.TsdkLogHelper;
import com.huawei.ecterminalsdk.base.TsdkMuteMic;
import com.huawei.ecterminalsdk.base.TsdkMuteSpeaker;
import com.huawei.ecterminalsdk.base.TsdkRemoveSvcVideoWindow;
import com.huawei.ecterminalsdk.base.TsdkReplyAddVideo;
import com.huawei.ecterminalsdk.base.TsdkSendDtmf;
import com.huawei.ecterminalsdk.base.TsdkSetAllSvcVideoWindow;
import com.huawei.ecterminalsdk.base.TsdkSetCameraPicture;
import com.huawei.ecterminalsdk.base.TsdkSetCaptureRotation;
import com.huawei.ecterminalsdk.base.TsdkSetDisplayRotation;
import com.huawei.ecterminalsdk.base.TsdkSetVideoOrient;
import com.huawei.ecterminalsdk.base.TsdkSetVideoRender;
import com.huawei.ecterminalsdk.base.TsdkSetVideoWindow;
import com.huawei.ecterminalsdk.base.TsdkSvcVideoWndInfo;
import com.huawei.ecterminalsdk.base.TsdkUpdateSvcVideoWindow;
import com.huawei.ecterminalsdk.base.TsdkVideoControl;
import com.huawei.ecterminalsdk.base.TsdkVideoCtrlInfo;
import com.huawei.ecterminalsdk.base.TsdkVideoOrient;
import com.huawei.ecterminalsdk.base.TsdkVideoRenderInfo;
import com.huawei.ecterminalsdk.base.TsdkVideoWndInfo;
import com.huawei.ecterminalsdk.base.TsdkVideoWndType;
import com.huawei.ecterminalsdk.models.AdaptJsonInterface;
import com.huawei.ecterminalsdk.models.common.util.TsdkLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one call's info and turns each public operation into a single synchronous JSON round trip.
 * No method blocks another or checks call state, so calling in a sensible order is left to the
 * caller.
 */
public class TsdkCall {
    /**
     * Log tag for every message below, taken from the simple class name "TsdkCall".
     */
    private static final String TAG = TsdkCall.class.getSimpleName();

    /**
     * Obtained from AdaptJsonInterface.getIns() when the object is built; gives both the Gson used
     * to build requests and parse replies and the service whose callJniCMD runs the command.
     */
    private AdaptJsonInterface jsonIf = AdaptJsonInterface.getIns();

    /**
     * Supplies the call id stamped into every request; it is read on each call, not cached, so
     * replacing it changes the target of later commands.
     */
    private TsdkCallInfo callInfo;

    /**
     * Stores the given info as is, with no null check; the call id is first read when a command
     * method runs.
     */
    public TsdkCall(TsdkCallInfo callInfo) {
        this.callInfo = callInfo;
    }

    /**
     * Rejects a null or empty list with -1 before building anything, so the native layer never
     * sees an empty window set. Otherwise all listed windows go in one request together with the
     * call id.
     */
    public int addSvcVideoWindow(ArrayList<TsdkSvcVideoWndInfo> callVideoWndInfoList) {
        if (null == callVideoWndInfoList || callVideoWndInfoList.size() == 0) {
            TsdkLogUtil.eLog(TAG, "API-addSvcVideoWindow,window is null");
            return -1;
        }
        // The list reference is passed into the request object and is serialized right after, so
        // changes made to it by the caller later do not reach this request.
        TsdkAddSvcVideoWindow tsdkAddSvcVideoWindow = new TsdkAddSvcVideoWindow(this.callInfo.getCallId(), callVideoWndInfoList);
        String addSvcVideoWindow = this.jsonIf.getIfGson().toJson(tsdkAddSvcVideoWindow);
        // Logging runs after serialization and before the native call; listMakeUp formats the list
        // for the log line.
        TsdkLogUtil.iLog(TAG, "API-addSvcVideoWindow,window:" + TsdkLogHelper.listMakeUp(callVideoWndInfoList));
        // Blocks until the native side answers with a JSON reply string, which is then parsed into
        // the common result shape.
        String addSvcVideoWindowRes = this.jsonIf.getIfService().callJniCMD(addSvcVideoWindow);
        // Only the result field of the reply is used; 0 is treated as success by the check below.
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(addSvcVideoWindowRes, TsdkCommonResponse.class);

        // A non-zero result is only logged; it is still returned unchanged, so the caller must
        // inspect the return value.
        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-addSvcVideoWindow failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Asks to add video to this call; the request carries only the call id, and the reply code is
     * returned as is.
     */
    public int addVideo() {
        TsdkAddVideo tsdkAddVideo = new TsdkAddVideo(this.callInfo.getCallId());
        String addVideo = this.jsonIf.getIfGson().toJson(tsdkAddVideo);
        // The call id is passed through sensitiveInfoFilter before it is written to the log.
        TsdkLogUtil.iLog(TAG, "API-addVideo,call id:" + TsdkLogHelper.sensitiveInfoFilter(this.callInfo.getCallId()).get());
        String addVideoRes = this.jsonIf.getIfService().callJniCMD(addVideo);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(addVideoRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-addVideo failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Accepts the call, encoding the flag as an int: true sends 1 (answer with video), false sends
     * 0 (audio only).
     */
    public int answerCall(boolean isVideo) {
        TsdkAcceptCall tsdkAcceptCall = new TsdkAcceptCall(this.callInfo.getCallId(), isVideo ? 1 : 0);
        String answerCall = this.jsonIf.getIfGson().toJson(tsdkAcceptCall);
        TsdkLogUtil.iLog(TAG, "API-answerCall,isVideo" + isVideo);
        String answerCallRes = this.jsonIf.getIfService().callJniCMD(answerCall);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(answerCallRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-answerCall failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Asks to remove video from this call; like addVideo it sends only the call id and returns the
     * native result.
     */
    public int delVideo() {
        TsdkDelVideo tsdkDelVideo = new TsdkDelVideo(this.callInfo.getCallId());
        String delVideo = this.jsonIf.getIfGson().toJson(tsdkDelVideo);
        TsdkLogUtil.iLog(TAG, "API-delVideo,call id:" + TsdkLogHelper.sensitiveInfoFilter(this.callInfo.getCallId()).get());
        String delVideoRes = this.jsonIf.getIfService().callJniCMD(delVideo);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(delVideoRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-delVideo failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Ends the call identified by the current call id.
     */
    public int endCall() {
        TsdkEndCall tsdkEndCall = new TsdkEndCall(this.callInfo.getCallId());
        String endCall = this.jsonIf.getIfGson().toJson(tsdkEndCall);
        TsdkLogUtil.iLog(TAG, "API-endCall,call id:" + this.callInfo.getCallId());
        String endCallRes = this.jsonIf.getIfService().callJniCMD(endCall);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(endCallRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-endCall failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Returns the held reference itself, so changes the caller makes to it affect the call id used
     * by later commands.
     */
    public TsdkCallInfo getCallInfo() {
        return this.callInfo;
    }

    /**
     * Mute state travels as an int: true gives 1 (mute), false gives 0 (unmute).
     */
    public int muteMic(boolean muteMic) {
        TsdkMuteMic tsdkMuteMic = new TsdkMuteMic(this.callInfo.getCallId(), muteMic ? 1 : 0);
        String muteMicStr = this.jsonIf.getIfGson().toJson(tsdkMuteMic);
        TsdkLogUtil.iLog(TAG, "API-muteMic,isMute:" + muteMic);
        String muteMicRes = this.jsonIf.getIfService().callJniCMD(muteMicStr);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(muteMicRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-muteMic failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Same 1/0 encoding as muteMic, applied to the speaker of this call.
     */
    public int muteSpeaker(boolean muteSpeaker) {
        TsdkMuteSpeaker tsdkMuteSpeaker = new TsdkMuteSpeaker(this.callInfo.getCallId(), muteSpeaker ? 1 : 0);
        String muteSpeakerStr = this.jsonIf.getIfGson().toJson(tsdkMuteSpeaker);
        TsdkLogUtil.iLog(TAG, "API-muteSpeaker,isMute:" + muteSpeaker);
        String muteSpeakerRes = this.jsonIf.getIfService().callJniCMD(muteSpeakerStr);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(muteSpeakerRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-muteSpeaker failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Removal follows the add path: a null or empty list returns -1 and sends nothing; otherwise
     * the whole list goes in one request.
     */
    public int removeSvcVideoWindow(ArrayList<TsdkSvcVideoWndInfo> callVideoWndInfoList) {
        if (callVideoWndInfoList == null || callVideoWndInfoList.size() == 0) {
            TsdkLogUtil.eLog(TAG, "API-removeSvcVideoWindow,window is null");
            return -1;
        }
        TsdkRemoveSvcVideoWindow tsdkRemoveSvcVideoWindow = new TsdkRemoveSvcVideoWindow(this.callInfo.getCallId(), callVideoWndInfoList);
        String removeSvcVideoWindow = this.jsonIf.getIfGson().toJson(tsdkRemoveSvcVideoWindow);
        TsdkLogUtil.iLog(TAG, "API-removeSvcVideoWindow,window:" + TsdkLogHelper.listMakeUp(callVideoWndInfoList));
        String removeSvcVideoWindowRes = this.jsonIf.getIfService().callJniCMD(removeSvcVideoWindow);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(removeSvcVideoWindowRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-removeSvcVideoWindow failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * The request object takes the accept flag first and the call id second, the reverse of most
     * requests here; true is sent as 1, false as 0.
     */
    public int replyAddVideo(boolean isAccept) {
        TsdkReplyAddVideo tsdkReplyAddVideo = new TsdkReplyAddVideo(isAccept ? 1 : 0, this.callInfo.getCallId());
        String replyAddVideo = this.jsonIf.getIfGson().toJson(tsdkReplyAddVideo);
        TsdkLogUtil.iLog(TAG, "API-replyAddVideo,isAccept:" + isAccept);
        String replyAddVideoRes = this.jsonIf.getIfService().callJniCMD(replyAddVideo);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(replyAddVideoRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-replyAddVideo failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * A null tone returns -1 without a native call; this rejection is logged at info level, where
     * the other argument checks log an error.
     */
    public int sendDtmf(TsdkDtmfTone tsdkDtmfTone) {
        if (null == tsdkDtmfTone) {
            TsdkLogUtil.iLog(TAG, "API-sendDtmf,tone is null");
            return -1;
        }
        TsdkSendDtmf tsdkSendDtmf = new TsdkSendDtmf(this.callInfo.getCallId(), tsdkDtmfTone);
        String sendDtmf = this.jsonIf.getIfGson().toJson(tsdkSendDtmf);
        // The tone is logged by its index.
        TsdkLogUtil.iLog(TAG, "API-sendDtmf,TsdkDtmfTone:" + tsdkDtmfTone.getIndex());
        String sendDtmfRes = this.jsonIf.getIfService().callJniCMD(sendDtmf);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(sendDtmfRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-sendDtmf failed. result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Rejects a null or empty list with -1. The list is wrapped twice: first in
     * TsdkAllSvcVideoWindow, then together with the call id in TsdkSetAllSvcVideoWindow, so it
     * sits one level deeper in the JSON than in the add, remove and update requests.
     */
    public int setAllSvcVideoWindow(ArrayList<TsdkAllSvcWndInfoBean> videoWndInfoList) {
        if (null == videoWndInfoList || videoWndInfoList.size() == 0) {
            TsdkLogUtil.eLog(TAG, "API-setAllSvcVideoWindow,list is null");
            return -1;
        }
        TsdkAllSvcVideoWindow tsdkAllSvcVideoWindow = new TsdkAllSvcVideoWindow(videoWndInfoList);
        TsdkSetAllSvcVideoWindow tsdkSetAllSvcVideoWindow = new TsdkSetAllSvcVideoWindow(this.callInfo.getCallId(), tsdkAllSvcVideoWindow);
        String setAllSvcVideoWindow = this.jsonIf.getIfGson().toJson(tsdkSetAllSvcVideoWindow);
        TsdkLogUtil.iLog(TAG, "API-setAllSvcVideoWindow,list:" + TsdkLogHelper.listMakeUp(videoWndInfoList));
        String setAllSvcVideoWindowRes = this.jsonIf.getIfService().callJniCMD(setAllSvcVideoWindow);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(setAllSvcVideoWindowRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setAllSvcVideoWindow failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Replaces the call info with no null check; every command sent afterwards carries the new
     * info's call id.
     */
    public void setCallInfo(TsdkCallInfo callInfo) {
        this.callInfo = callInfo;
    }

    /**
     * TextUtils.isEmpty rejects both null and "", so both return -1 before any request is built.
     */
    public int setCameraPicture(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            TsdkLogUtil.eLog(TAG, "API-setCameraPicture,fileName is null");
            return -1;
        }
        TsdkSetCameraPicture tsdkSetCameraPicture = new TsdkSetCameraPicture(this.callInfo.getCallId(), fileName);
        String setCameraPicture = this.jsonIf.getIfGson().toJson(tsdkSetCameraPicture);
        // The file name is filtered with sensitiveInfoFilter before logging; the request itself
        // carries the unfiltered name.
        TsdkLogUtil.iLog(TAG, "API-setCameraPicture,fileName:" + TsdkLogHelper.sensitiveInfoFilter(fileName).get());
        String setCameraPictureRes = this.jsonIf.getIfService().callJniCMD(setCameraPicture);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(setCameraPictureRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setCameraPicture failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Neither the camera index nor the angle is range-checked here; both are passed verbatim to
     * the native layer, which alone decides what values are valid.
     */
    public int setCaptureRotation(int cameraIndex, int angle) {
        TsdkSetCaptureRotation tsdkSetCaptureRotation = new TsdkSetCaptureRotation(this.callInfo.getCallId(), cameraIndex, angle);
        String setCaptureRotation = this.jsonIf.getIfGson().toJson(tsdkSetCaptureRotation);
        TsdkLogUtil.iLog(TAG, "API-setCaptureRotation,cameraIndex:" + cameraIndex + "-captureRotation:" + angle);
        String setCaptureRotationRes = this.jsonIf.getIfService().callJniCMD(setCaptureRotation);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(setCaptureRotationRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setCaptureRotation failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Only the window type is checked for null; the angle is not validated. The request
     * constructor takes call id, angle, then type, while this method takes type first.
     */
    public int setDisplayRotation(TsdkVideoWndType type, int angle) {
        if (null == type) {
            TsdkLogUtil.eLog(TAG, "API-setDisplayRotation,windowType is null");
            return -1;
        }
        TsdkSetDisplayRotation tsdkSetDisplayRotation = new TsdkSetDisplayRotation(this.callInfo.getCallId(), angle, type);
        String setDisplayRotation = this.jsonIf.getIfGson().toJson(tsdkSetDisplayRotation);
        // The window type is logged through getIndex(), so a null type would fail here as well,
        // which the earlier check rules out.
        TsdkLogUtil.iLog(TAG, "API-setDisplayRotation,windowType:" + type.getIndex() + "-displayRotation:" + angle);
        String setDisplayRotationRes = this.jsonIf.getIfService().callJniCMD(setDisplayRotation);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(setDisplayRotationRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setDisplayRotation failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * A null orientation returns -1. The request constructor takes the orientation before the
     * camera index, the reverse of this method's parameter order.
     */
    public int setVideoOrient(int captureCameraIndex, TsdkVideoOrient videoOrient) {
        if (null == videoOrient) {
            TsdkLogUtil.eLog(TAG, "API-setVideoOrient,orient is null");
            return -1;
        }
        TsdkSetVideoOrient tsdkSetVideoOrient = new TsdkSetVideoOrient(this.callInfo.getCallId(), videoOrient,
                captureCameraIndex);
        String setVideoOrient = this.jsonIf.getIfGson().toJson(tsdkSetVideoOrient);
        TsdkLogUtil.iLog(TAG, "API-setVideoOrient,index:" + captureCameraIndex + "-orient:"
                + videoOrient.toString());
        String setVideoOrientRes = this.jsonIf.getIfService().callJniCMD(setVideoOrient);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(setVideoOrientRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setVideoOrient failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * A null render info returns -1; otherwise it is sent with the call id and logged through its
     * toString().
     */
    public int setVideoRender(TsdkVideoRenderInfo videoRender) {
        if (null == videoRender) {
            TsdkLogUtil.eLog(TAG, "API-setVideoRender,videoRender is null");
            return -1;
        }
        TsdkSetVideoRender tsdkSetVideoRender = new TsdkSetVideoRender(this.callInfo.getCallId(), videoRender);
        String setVideoRender = this.jsonIf.getIfGson().toJson(tsdkSetVideoRender);
        TsdkLogUtil.iLog(TAG, "API-setVideoRender,videoRender:" + videoRender.toString());
        String setVideoRenderRes = this.jsonIf.getIfService().callJniCMD(setVideoRender);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(setVideoRenderRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setVideoRender failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Takes any List, where the SVC window methods take an ArrayList; a null or empty list returns
     * -1.
     */
    public int setVideoWindow(List<TsdkVideoWndInfo> videoWndInfoList) {
        if (null == videoWndInfoList || videoWndInfoList.size() == 0) {
            TsdkLogUtil.eLog(TAG, "API-setVideoWindow list is null or size==0");
            return -1;
        }

        // The window count is derived from the list size and sent beside the list, for example a
        // list of two windows gives a count of 2.
        TsdkSetVideoWindow tsdkSetVideoWindow = new TsdkSetVideoWindow(videoWndInfoList.size(), this.callInfo.getCallId(), videoWndInfoList);
        String setVideoWindow = this.jsonIf.getIfGson().toJson(tsdkSetVideoWindow);
        TsdkLogUtil.iLog(TAG, "API-setVideoWindow,list:" + TsdkLogHelper.listMakeUp(videoWndInfoList));
        String setVideoWindowStr = this.jsonIf.getIfService().callJniCMD(setVideoWindow);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(setVideoWindowStr, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            // This failure log writes the raw JSON reply instead of the parsed result code; the
            // returned value is still the parsed result.
            TsdkLogUtil.eLog(TAG, "API-setVideoWindow failed,result:" + setVideoWindowStr);
        }

        return commonRes.getResult();
    }

    /**
     * Starts auxiliary data for this call; only the call id is sent, and the native result is
     * returned.
     */
    public int startAuxData() {
        TsdkAuxStartData tsdkAuxStartData = new TsdkAuxStartData(this.callInfo.getCallId());
        String startAuxData = this.jsonIf.getIfGson().toJson(tsdkAuxStartData);
        TsdkLogUtil.iLog(TAG, "API-startAuxData");
        String startAuxDataRes = this.jsonIf.getIfService().callJniCMD(startAuxData);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(startAuxDataRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-startAuxData failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Stops auxiliary data for this call.
     */
    public int stopAuxData() {
        TsdkAuxStopData tsdkAuxStopData = new TsdkAuxStopData(this.callInfo.getCallId());
        String auxStopData = this.jsonIf.getIfGson().toJson(tsdkAuxStopData);
        TsdkLogUtil.iLog(TAG, "API-stopAuxData");
        String auxStopDataRes = this.jsonIf.getIfService().callJniCMD(auxStopData);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(auxStopDataRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-stopAuxData failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * Update follows the same rule as add and remove: a null or empty list returns -1; otherwise
     * the full list is sent in one request.
     */
    public int updateSvcVideoWindow(ArrayList<TsdkSvcVideoWndInfo> callVideoWndInfoList) {
        if (callVideoWndInfoList == null || callVideoWndInfoList.size() == 0) {
            TsdkLogUtil.eLog(TAG, "API-updateSvcVideoWindow,window is null");
            return -1;
        }
        TsdkUpdateSvcVideoWindow tsdkUpdateSvcVideoWindow = new TsdkUpdateSvcVideoWindow(this.callInfo.getCallId(), callVideoWndInfoList);
        String updateSvcVideoWindow = this.jsonIf.getIfGson().toJson(tsdkUpdateSvcVideoWindow);
        TsdkLogUtil.iLog(TAG, "API-updateSvcVideoWindow,window:" + TsdkLogHelper.listMakeUp(callVideoWndInfoList));
        String updateSvcVideoWindowRes = this.jsonIf.getIfService().callJniCMD(updateSvcVideoWindow);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(updateSvcVideoWindowRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-updateSvcVideoWindow failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }

    /**
     * A null control info returns -1. The request takes the control info before the call id, and
     * the info is logged through its toString().
     */
    public int videoControl(TsdkVideoCtrlInfo videoCtrlInfo) {
        if (null == videoCtrlInfo) {
            TsdkLogUtil.eLog(TAG, "API-videoControl,videoCtrlInfo is null");
            return -1;
        }
        TsdkVideoControl tsdkVideoControl = new TsdkVideoControl(videoCtrlInfo, this.callInfo.getCallId());
        String videoControl = this.jsonIf.getIfGson().toJson(tsdkVideoControl);
        TsdkLogUtil.iLog(TAG, "API-videoControl,videoCtrlInfo:" + videoCtrlInfo.toString());
        String controlRes = this.jsonIf.getIfService().callJniCMD(videoControl);
        TsdkCommonResponse commonRes = (TsdkCommonResponse) this.jsonIf.getIfGson().fromJson(controlRes, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-videoControl failed,result:" + commonRes.getResult());
        }

        return commonRes.getResult();
    }
}
