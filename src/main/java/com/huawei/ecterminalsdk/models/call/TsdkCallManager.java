/*
 * Keeps one shared instance that turns call and media-device requests into JSON commands for a
 * native layer and decodes the replies. Each API method follows the same round trip: build a
 * request object, serialize it with the Gson instance from AdaptJsonInterface, log it, pass the
 * string to callJniCMD, and parse the reply. A reply is parsed either into the shared
 * TsdkCommonResponse or into a request-specific Response. Setters hand the native result code back
 * unchanged, with 0 meaning success. Getters return -1 or null when the result is nonzero, and
 * read the reply's param only after a zero result. Calls started here are registered in an
 * in-memory map keyed by call id, which getCallByCallId reads and removeCallFromMap prunes.
 */
package com.huawei.ecterminalsdk.models.call;

import android.text.TextUtils;

import com.huawei.ecterminalsdk.TsdkCommonResponse;
import com.huawei.ecterminalsdk.base.TsdkCallInfo;
import com.huawei.ecterminalsdk.base.TsdkCallStreamInfo;
import com.huawei.ecterminalsdk.base.TsdkCloseVideoPreview;
import com.huawei.ecterminalsdk.base.TsdkDeviceInfo;
import com.huawei.ecterminalsdk.base.TsdkDeviceType;
import com.huawei.ecterminalsdk.base.TsdkGetCallStreamInfo;
import com.huawei.ecterminalsdk.base.TsdkGetDevices;
import com.huawei.ecterminalsdk.base.TsdkGetMicIndex;
import com.huawei.ecterminalsdk.base.TsdkGetMobileAudioRoute;
import com.huawei.ecterminalsdk.base.TsdkGetSpeakIndex;
import com.huawei.ecterminalsdk.base.TsdkGetSpeakVolume;
import com.huawei.ecterminalsdk.base.TsdkGetVideoIndex;
import com.huawei.ecterminalsdk.base.TsdkLogHelper;
import com.huawei.ecterminalsdk.base.TsdkMobileAuidoRoute;
import com.huawei.ecterminalsdk.base.TsdkOpenVideoPreview;
import com.huawei.ecterminalsdk.base.TsdkSetAutoAdjustBandwidth;
import com.huawei.ecterminalsdk.base.TsdkSetHardwareAcceleration;
import com.huawei.ecterminalsdk.base.TsdkSetMicIndex;
import com.huawei.ecterminalsdk.base.TsdkSetMobileAudioRoute;
import com.huawei.ecterminalsdk.base.TsdkSetSpeakIndex;
import com.huawei.ecterminalsdk.base.TsdkSetSpeakVolume;
import com.huawei.ecterminalsdk.base.TsdkSetUserDefBandwidth;
import com.huawei.ecterminalsdk.base.TsdkSetVideoIndex;
import com.huawei.ecterminalsdk.base.TsdkStartAnonymousCall;
import com.huawei.ecterminalsdk.base.TsdkStartCall;
import com.huawei.ecterminalsdk.base.TsdkStartPlayMedia;
import com.huawei.ecterminalsdk.base.TsdkStopPlayMedia;
import com.huawei.ecterminalsdk.base.TsdkUserDefBandwidthLevel;
import com.huawei.ecterminalsdk.models.AdaptJsonInterface;
import com.huawei.ecterminalsdk.models.common.util.TsdkLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared by every caller of the singleton is the call map and the BFCP call index. Of the
 * methods here, only getObject and startCall are synchronized.
 */
public class TsdkCallManager {
    private static final String TAG = "TsdkCallManager";
    /**
     * Stays null until the first getObject call creates the instance.
     */
    private static TsdkCallManager object = null;

    //本地Json对象
    private AdaptJsonInterface jsonIf = AdaptJsonInterface.getIns();
    //本地保存所有call对象
    private Map<Integer, TsdkCall> callMap = new HashMap<Integer, TsdkCall>();

    /**
     * Starts at 0 and changes only through setBfcpCallIndex. No other method here reads it; it is
     * only stored and handed back by getBfcpCallIndex.
     */
    private int bfcpCallIndex = 0;

    /**
     * 对象单例.
     *
     * @return 对象
     */
    public static synchronized TsdkCallManager getObject() {
        // getObject is static synchronized, so this check and the assignment run under the class
        // lock. Two threads making the first call therefore cannot both create an instance.
        if (null == object) {
            object = new TsdkCallManager();
        }
        return object;
    }

    /**
     * 关闭本地视频预览
     */
    public int closeVideoPreview() {
        TsdkCloseVideoPreview info = new TsdkCloseVideoPreview();

        // The request carries only what a TsdkCloseVideoPreview serializes to; no caller input is
        // involved.
        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-closeVideoPreview");
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkCommonResponse commonRes = jsonIf.getIfGson().fromJson(rsp, TsdkCommonResponse.class);

        // A nonzero result is only logged. The same code is still returned, so the caller must
        // check it to detect failure.
        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-closeVideoPreview failed,result:" + commonRes.getResult());
        }
        return commonRes.getResult();
    }

    /**
     * 获取BFCP呼叫index
     */
    public int getBfcpCallIndex() {
        return bfcpCallIndex;
    }

    /**
     * 从map中获取call通过callid
     *
     * @param CallId call对象id
     * @return call对象
     */
    public TsdkCall getCallByCallId(int CallId) {
        // Returns null when no call with this id was stored through putCallMap, or when it has
        // since been removed. The int key is autoboxed to match the map's Integer keys.
        return callMap.get(CallId);
    }

    /**
     * 获取呼叫媒体码流信息.
     *
     * @param CallId 呼叫id
     * @return 呼叫媒体码流信息
     */
    public TsdkCallStreamInfo getCallStreamInfo(int CallId) {
        TsdkGetCallStreamInfo info = new TsdkGetCallStreamInfo(CallId);

        String req = jsonIf.getIfGson().toJson(info);
        // The call id goes through sensitiveInfoFilter before logging rather than being written
        // raw.
        TsdkLogUtil.iLog(TAG, "API-getCallStreamInfo,callid:" + TsdkLogHelper.sensitiveInfoFilter(CallId).get());
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkGetCallStreamInfo.Response resp = jsonIf.getIfGson().fromJson(rsp, TsdkGetCallStreamInfo.Response.class);

        // On failure this returns null before touching resp.param, so param is only dereferenced
        // after a zero result.
        if (resp.result != 0) {
            TsdkLogUtil.eLog(TAG, "API-getCallStreamInfo failed,result:" + resp.result);
            return null;
        }
        TsdkLogUtil.iLog(TAG, "rsp.param.callStreamInfo:" + resp.param.callStreamInfo);
        // The stream info object is returned exactly as Gson built it from the reply.
        return resp.param.callStreamInfo;
    }

    /**
     * 获取设备信息
     *
     * @param deviceType 设备类别
     * @return 设备信息
     */
    public List<TsdkDeviceInfo> getDevices(TsdkDeviceType deviceType) {
        // A null type is rejected before any native request is built, because the log line below
        // calls deviceType.getIndex().
        if (null == deviceType) {
            TsdkLogUtil.eLog(TAG, "API-getDevices,deviceType is null");
            return null;
        }
        TsdkGetDevices info = new TsdkGetDevices(deviceType);
        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-getDevices,deviceType:" + deviceType.getIndex());
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkGetDevices.Response resp = jsonIf.getIfGson().fromJson(rsp, TsdkGetDevices.Response.class);
        if (resp.result != 0) {
            TsdkLogUtil.eLog(TAG, "API-getDevices failed,result:" + resp.result);
            return null;
        }

        // The device list is the one deserialized from the reply. It is passed to the caller
        // without copying or filtering.
        return resp.param.deviceInfo;
    }

    /**
     * 获取麦克风index
     *
     * @return 麦克风index
     */
    public int getMicIndex() {
        TsdkGetMicIndex info = new TsdkGetMicIndex();

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-getMicIndex");
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkGetMicIndex.Response resp = jsonIf.getIfGson().fromJson(rsp, TsdkGetMicIndex.Response.class);
        if (resp.result != 0) {
            TsdkLogUtil.eLog(TAG, "API-getMicIndex failed,result:" + resp.result);
            // -1 is the failure marker; the native result code itself is only logged, not
            // returned.
            return -1;
        }
        return resp.param.index;
    }

    /**
     * 获取移动端音频通道
     *
     * @return 移动端音频通道
     */
    public TsdkMobileAuidoRoute getMobileAudioRoute() {
        TsdkGetMobileAudioRoute info = new TsdkGetMobileAudioRoute();

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-getMobileAudioRoute");
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkGetMobileAudioRoute.Response resp = jsonIf.getIfGson().fromJson(rsp,
                TsdkGetMobileAudioRoute.Response.class);
        if (resp.result != 0) {
            TsdkLogUtil.eLog(TAG, "API-getMobileAudioRoute failed,result:" + resp.result);
            return null;
        }

        // The reply carries the route as a raw value, which enumOf converts to the enum handed
        // back to the caller.
        return TsdkMobileAuidoRoute.enumOf(resp.param.route);
    }

    /**
     * 获取扬声器index
     *
     * @return 扬声器index
     */
    public int getSpeakIndex() {
        TsdkGetSpeakIndex info = new TsdkGetSpeakIndex();

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-getSpeakIndex");
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkGetSpeakIndex.Response resp = jsonIf.getIfGson().fromJson(rsp, TsdkGetSpeakIndex.Response.class);
        if (resp.result != 0) {
            TsdkLogUtil.eLog(TAG, "API-getSpeakIndex failed,result:" + resp.result);
            // As with getMicIndex, -1 replaces the native error code on failure.
            return -1;
        }
        return resp.param.index;
    }

    /**
     * 获取扬声器音量
     *
     * @return 扬声器音量
     */
    public int getSpeakVolume() {
        TsdkGetSpeakVolume info = new TsdkGetSpeakVolume();

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-getSpeakVolume");
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkGetSpeakVolume.Response resp = jsonIf.getIfGson().fromJson(rsp, TsdkGetSpeakVolume.Response.class);
        if (resp.result != 0) {
            TsdkLogUtil.eLog(TAG, "API-getSpeakVolume failed,result:" + resp.result);
            // A failed query yields -1 rather than a volume; the real result code appears only in
            // the log.
            return -1;
        }
        return resp.param.volume;
    }


    /**
     * 获取摄像头索引(相机)
     *
     * @return 摄像头索引(相机)
     */
    public int getVideoIndex() {
        TsdkGetVideoIndex info = new TsdkGetVideoIndex();
        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-getVideoIndex");
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkGetVideoIndex.Response resp = jsonIf.getIfGson().fromJson(rsp, TsdkGetVideoIndex.Response.class);
        if (resp.result != 0) {
            TsdkLogUtil.eLog(TAG, "API-getVideoIndex failed,result:" + resp.result);
            // -1 marks a failed camera-index query.
            return -1;
        }
        return resp.param.index;
    }

    /**
     * 开启本地视频预览
     *
     * @param index  摄像头index
     * @param window 窗口
     */
    public int openVideoPreview(int index, int window) {
        // The window argument is an int handle; it is sent as given and logged under the name
        // handle.
        TsdkOpenVideoPreview info = new TsdkOpenVideoPreview(index, window);

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-openVideoPreview,index:" + index + "-handle:" + window);
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkCommonResponse commonRes = jsonIf.getIfGson().fromJson(rsp, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-openVideoPreview failed,result:" + commonRes.getResult());
        }
        return commonRes.getResult();
    }

    /**
     * 保存call到callMap
     *
     * @param call 呼叫对象
     */
    public void putCallMap(TsdkCall call) {
        // The key is the call id held in the call's own info, so call and its call info must be
        // non-null. A second call with the same id replaces the earlier entry.
        callMap.put(call.getCallInfo().getCallId(), call);
    }

    /**
     * 从callMap中删除call
     *
     * @param call 删除的call对象
     */
    public void removeCallFromMap(TsdkCall call) {
        // A null call is silently ignored here, whereas putCallMap dereferences its argument
        // straight away.
        if (null != call) {
            callMap.remove(call.getCallInfo().getCallId());
        }
    }

    /**
     * 设置是否允许带宽自适应
     *
     * @param enable 是否自适应
     * @return 不定，成功返回0，其他失败
     */
    public int setAutoAdjustBandwidth(int enable) {
        // enable is forwarded as the int it was given. setHardwareAcceleration, by contrast, maps
        // a boolean to 1 or 0 itself.
        TsdkSetAutoAdjustBandwidth info = new TsdkSetAutoAdjustBandwidth(enable);

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-setAutoAdjustBandwidth,enable" + enable);
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkCommonResponse commonRes = jsonIf.getIfGson().fromJson(rsp, TsdkCommonResponse.class);
        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setAutoAdjustBandwidth failed,result:" + commonRes.getResult());
        }
        return commonRes.getResult();

    }

    /**
     * 设置BFCP呼叫index
     *
     * @param bfcpCallIndex BFCP呼叫唯一标识
     */
    public void setBfcpCallIndex(int bfcpCallIndex) {
        this.bfcpCallIndex = bfcpCallIndex;
    }

    /**
     * 设置是否启用硬件加速功能
     *
     * @param enableHdAcc 是否启用硬件加速功能
     * @return 不定，成功返回0，其他失败
     */
    public int setHardwareAcceleration(boolean enableHdAcc) {

        // The native request expects an int flag, so true becomes 1 and false becomes 0.
        TsdkSetHardwareAcceleration info =
                new TsdkSetHardwareAcceleration(enableHdAcc ? 1 : 0);

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-setHardwareAcceleration,enableHdAcc:" + enableHdAcc);
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkCommonResponse commonRes = jsonIf.getIfGson().fromJson(rsp, TsdkCommonResponse.class);

        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setHardwareAcceleration failed,result:" + commonRes.getResult());
        }
        return commonRes.getResult();
    }

    /**
     * 设置麦克风index
     *
     * @param index 麦克风索引
     * @return 不定，成功返回0，其他失败
     */
    public int setMicIndex(int index) {
        TsdkSetMicIndex info = new TsdkSetMicIndex(index);

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-setMicIndex,index:" + index);
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkCommonResponse commonRes = jsonIf.getIfGson().fromJson(rsp, TsdkCommonResponse.class);
        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setMicIndex failed,result:" + commonRes.getResult());
        }
        return commonRes.getResult();
    }

    /**
     * 设置移动端音频通道
     *
     * @param route 移动端音频通道
     * @return 不定，成功返回0，其他失败
     */
    public int setMobileAudioRoute(TsdkMobileAuidoRoute route) {
        // A null route returns -1 without contacting the native layer, since route.getIndex() is
        // used in the log line below.
        if (null == route) {
            TsdkLogUtil.iLog(TAG, "API-setMobileAudioRoute,route is null");
            return -1;
        }
        TsdkSetMobileAudioRoute info = new TsdkSetMobileAudioRoute(route);

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-setMobileAudioRoute,route:" + route.getIndex());
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkCommonResponse commonRes = jsonIf.getIfGson().fromJson(rsp, TsdkCommonResponse.class);
        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setMobileAudioRoute failed,result:" + commonRes.getResult());
        }
        return commonRes.getResult();
    }

    /**
     * 设置扬声器index
     *
     * @param index 扬声器索引
     * @return 不定，成功返回0，其他失败
     */
    public int setSpeakIndex(int index) {
        TsdkSetSpeakIndex info = new TsdkSetSpeakIndex(index);

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-setSpeakIndex,index:" + index);
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkCommonResponse commonRes = jsonIf.getIfGson().fromJson(rsp, TsdkCommonResponse.class);
        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setSpeakIndex failed,result:" + commonRes.getResult());
        }
        return commonRes.getResult();
    }

    /**
     * 设置扬声器音量
     *
     * @param volume 扬声器音量
     * @return 不定，成功返回0，其他失败
     */
    public int setSpeakVolume(int volume) {
        TsdkSetSpeakVolume info = new TsdkSetSpeakVolume(volume);

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-setSpeakVolume,volume:" + volume);
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkCommonResponse commonRes = jsonIf.getIfGson().fromJson(rsp, TsdkCommonResponse.class);
        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setSpeakVolume failed,result:" + commonRes.getResult());
        }
        return commonRes.getResult();
    }

    /**
     * 设置用户自定义的带宽级别
     *
     * @param bandwidthLevel 带宽级别
     * @return 不定，成功返回0，其他失败
     */
    public int setUserDefBandwidth(TsdkUserDefBandwidthLevel bandwidthLevel) {
        TsdkSetUserDefBandwidth info = new TsdkSetUserDefBandwidth(bandwidthLevel);

        String req = jsonIf.getIfGson().toJson(info);
        // The level is logged by its ordinal, so bandwidthLevel must be non-null. The request
        // object is built one line earlier, but this dereference would throw before anything is
        // sent.
        TsdkLogUtil.iLog(TAG, "API-setUserDefBandwidth,bandwidthLevel" + bandwidthLevel.ordinal());
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkCommonResponse commonRes = jsonIf.getIfGson().fromJson(rsp, TsdkCommonResponse.class);
        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setUserDefBandwidth failed,result:" + commonRes.getResult());
        }
        return commonRes.getResult();
    }

    /**
     * 设置摄像头index
     *
     * @param index 摄像头index
     * @return 不定，成功返回0，其他失败
     */
    public int setVideoIndex(int index) {
        TsdkSetVideoIndex info = new TsdkSetVideoIndex(index);

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-setVideoIndex,index:" + index);
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkCommonResponse commonRes = jsonIf.getIfGson().fromJson(rsp, TsdkCommonResponse.class);
        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setVideoIndex failed,result:" + commonRes.getResult());
        }
        return commonRes.getResult();
    }

    /**
     * 发起匿名呼叫.
     *
     * @param calleeNumber 被叫号码
     * @param isVideo      是否视频呼叫
     * @return 呼叫对象
     */
    public TsdkCall startAnonymousCall(String calleeNumber, boolean isVideo) {

        // TextUtils.isEmpty rejects both null and "" here. startCall, by contrast, rejects only
        // null.
        if (TextUtils.isEmpty(calleeNumber)) {
            TsdkLogUtil.eLog(TAG, "API-startAnonymousCall calleeNumber is null");
            return null;
        }
        TsdkStartAnonymousCall info =
                new TsdkStartAnonymousCall(calleeNumber, isVideo ? 1 : 0);

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG,
                "API-startAnonymousCall,calleeNumber:" + TsdkLogHelper.sensitiveInfoFilter(calleeNumber).get()
                        + "-isVideo:" + isVideo);
        String rsp = jsonIf.getIfService().callJniCMD(req);
        // The reply is parsed with the same Response shape startCall uses; its param carries the
        // id the native side assigned to the new call.
        TsdkStartCall.Response resp = jsonIf.getIfGson().fromJson(rsp, TsdkStartCall.Response.class);

        if (resp.result != 0) {
            TsdkLogUtil.eLog(TAG, "API-startAnonymousCall failed,result:" + resp.result);
            return null;
        }

        // Call info is assembled locally from the request values plus the returned id. The caller
        // flag is 1 because this side placed the call. For example, a video call to a given number
        // gets isVideoCall 1, isCaller 1 and whatever callId the reply held.
        TsdkCallInfo tsdkCallInfo = new TsdkCallInfo();
        tsdkCallInfo.setCallId(resp.param.callId);
        tsdkCallInfo.setPeerNumber(calleeNumber);
        tsdkCallInfo.setIsVideoCall(isVideo ? 1 : 0);
        tsdkCallInfo.setIsCaller(1);

        TsdkCall callObj = new TsdkCall(tsdkCallInfo);
        // Registering the call lets later lookups by this id through getCallByCallId find it.
        putCallMap(callObj);
        return callObj;
    }

    /**
     * 发起呼叫.
     *
     * @param calleeNumber 被叫号码
     * @param isVideo      是否视频呼叫
     * @param calleeName   被呼叫的名称
     * @return 呼叫对象
     */
    public synchronized TsdkCall startCall(String calleeNumber, boolean isVideo, String calleeName) {

        // Only null is rejected, so an empty number is still sent to the native layer. calleeName
        // is not checked at all and is passed and logged as given.
        if (calleeNumber == null) {
            TsdkLogUtil.eLog(TAG, "API-startCall,calleeNumber is null!");
            return null;
        }
        // The video flag is converted to 1 or 0, the same encoding startAnonymousCall uses.
        TsdkStartCall info = new TsdkStartCall(calleeNumber, (isVideo ? 1 : 0), calleeName);

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-startCall,calleeNumber:" + TsdkLogHelper.sensitiveInfoFilter(calleeNumber).get()
                + "-isVideo:" + isVideo + "-calleeName:" + calleeName);
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkStartCall.Response resp = jsonIf.getIfGson().fromJson(rsp, TsdkStartCall.Response.class);

        // A failed start returns null and leaves callMap untouched, so no entry exists for a call
        // that never got an id.
        if (resp.result != 0) {
            TsdkLogUtil.eLog(TAG, "API-startCall failed,result:" + resp.result);
            return null;
        }

        TsdkCallInfo tsdkCallInfo = new TsdkCallInfo();
        tsdkCallInfo.setCallId(resp.param.callId);
        tsdkCallInfo.setPeerNumber(calleeNumber);
        tsdkCallInfo.setIsVideoCall(isVideo ? 1 : 0);
        tsdkCallInfo.setIsCaller(1);

        // The call object stored in the map is the same instance returned to the caller. Later
        // changes through either reference are visible to both.
        TsdkCall callObj = new TsdkCall(tsdkCallInfo);
        putCallMap(callObj);
        return callObj;
    }

    /**
     * 播放媒体文件
     *
     * @param loops     循环播放的次数
     * @param playFile  文件路径
     * @return 播放句柄
     */
    public int startPlayMedia(int loops, String playFile) {
        // A null or empty path returns -1 with no native request sent. -1 is also the value used
        // for a failed native result below.
        if (TextUtils.isEmpty(playFile)) {
            TsdkLogUtil.eLog(TAG, "API-startPlayMedia,playFile is null");
            return -1;
        }
        TsdkStartPlayMedia info = new TsdkStartPlayMedia(loops, playFile);

        String req = jsonIf.getIfGson().toJson(info);
        // The file path is filtered before logging, while loops is logged as is.
        TsdkLogUtil.iLog(TAG, "API-startPlayMedia,loops:" + loops + "-playFile:"
                + TsdkLogHelper.sensitiveInfoFilter(playFile).get());
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkStartPlayMedia.Response resp = jsonIf.getIfGson().fromJson(rsp, TsdkStartPlayMedia.Response.class);

        if (resp.result != 0) {
            TsdkLogUtil.eLog(TAG, "API-startPlayMedia failed,result:" + resp.result);
            return -1;
        }
        // The play handle from the reply is the value stopPlayMedia expects later to stop this
        // playback.
        return resp.param.playHandle;
    }

    /**
     * 停止播放媒体文件
     *
     * @param handle  播放句柄
     * @return 不定，成功返回0，其他失败
     */
    public int stopPlayMedia(int handle) {
        // The handle is forwarded without checking it. A -1 from a failed startPlayMedia would
        // still be sent to the native layer.
        TsdkStopPlayMedia info = new TsdkStopPlayMedia(handle);

        String req = jsonIf.getIfGson().toJson(info);
        TsdkLogUtil.iLog(TAG, "API-stopPlayMedia,handle:" + handle);
        String rsp = jsonIf.getIfService().callJniCMD(req);
        TsdkCommonResponse commonRes;
        commonRes = jsonIf.getIfGson().fromJson(rsp, TsdkCommonResponse.class);
        // As with the other setters, failure is logged and the raw native code is returned for the
        // caller to inspect.
        if (commonRes.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-stopPlayMedia failed,result:" + commonRes.getResult());
        }
        return commonRes.getResult();
    }
}
