/*
 * Sends conference requests to the native layer as JSON commands and returns the native integer
 * result, and keeps conference objects in a map keyed by handle. A request method builds a request
 * object, serializes it with Gson, logs it, calls callJniCMD and waits for the reply string,
 * parses it, logs an error when the result is nonzero, and returns that result. Null or empty
 * required input returns -1 before any native call. joinConference alone reads a call id from its
 * reply and registers an outgoing call with the call manager. putConferenceMap,
 * removeConferenceFromMap and getConferenceByConfHandle share confMap, and getObject hands out one
 * lazily created instance.
 */
package com.huawei.ecterminalsdk.models.conference;

import android.text.TextUtils;

import com.huawei.ecterminalsdk.TsdkCommonResponse;
import com.huawei.ecterminalsdk.base.TsdkBookConfInfo;
import com.huawei.ecterminalsdk.base.TsdkBookConference;
import com.huawei.ecterminalsdk.base.TsdkCallInfo;
import com.huawei.ecterminalsdk.base.TsdkCallState;
import com.huawei.ecterminalsdk.base.TsdkCancelConference;
import com.huawei.ecterminalsdk.base.TsdkCheckConferencePwdExisted;
import com.huawei.ecterminalsdk.base.TsdkConfAnonymousJoinParam;
import com.huawei.ecterminalsdk.base.TsdkConfJoinParam;
import com.huawei.ecterminalsdk.base.TsdkGetTimeZoneList;
import com.huawei.ecterminalsdk.base.TsdkGetVmrList;
import com.huawei.ecterminalsdk.base.TsdkJoinConference;
import com.huawei.ecterminalsdk.base.TsdkJoinConferenceByAnonymous;
import com.huawei.ecterminalsdk.base.TsdkLogHelper;
import com.huawei.ecterminalsdk.base.TsdkQueryConfListReq;
import com.huawei.ecterminalsdk.base.TsdkQueryConferenceList;
import com.huawei.ecterminalsdk.base.TsdkUpdateVmrInfo;
import com.huawei.ecterminalsdk.base.TsdkVerifyConferencePwd;
import com.huawei.ecterminalsdk.base.TsdkVmrInfo;
import com.huawei.ecterminalsdk.models.AdaptJsonInterface;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.common.util.TsdkLogUtil;

import java.util.HashMap;
import java.util.Map;

public class TsdkConferenceManager {
    private static final String TAG = TsdkConferenceManager.class.getSimpleName();
    /**
     * Static lock handed out by getattentListLock; no method in this class synchronizes on it, so
     * callers decide what it guards.
     */
    private static final Object attentListLock = new Object();
    /**
     * Supplies both the Gson instance and the native command service used by every request method.
     */
    private AdaptJsonInterface jsonIf;
    /**
     * Keyed by getHandle(); a second put with the same handle replaces the earlier conference.
     */
    private Map<Integer, TsdkConference> confMap;

    /**
     * Created on the first getObject call; the constructor is public, so separately built
     * instances have their own empty maps.
     */
    private static TsdkConferenceManager object;

    public TsdkConferenceManager() {
        jsonIf = AdaptJsonInterface.getIns();
        confMap = new HashMap<>();
    }

    /**
     * Synchronized so two threads calling first at once get the same instance.
     */
    public static synchronized TsdkConferenceManager getObject() {
        if (null == object) {
            object = new TsdkConferenceManager();
        }
        return object;
    }

    public static Object getattentListLock() {
        return attentListLock;
    }

    /**
     * Returns -1 for null input; otherwise the native result, where 0 is treated as success and
     * anything else is logged as failure.
     */
    public int bookConference(TsdkBookConfInfo bookConfInfo) {
        if (null == bookConfInfo) {
            TsdkLogUtil.eLog(TAG, "API-bookConference,bookConfInfo is null");
            return -1;
        }

        TsdkBookConference bookConference = new TsdkBookConference(bookConfInfo);

        //生成字符串
        String param = jsonIf.getIfGson().toJson(bookConference);
        TsdkLogUtil.iLog(TAG, "API-bookConference,bookConfInfo:" + bookConfInfo.toString());

        //调用JNI接口,等待返回
        String result = this.jsonIf.getIfService().callJniCMD(param);
        // If Gson yields null for the reply string, getResult on the next line throws
        // NullPointerException; the other request methods parse the same way.
        TsdkCommonResponse resultResp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);

        if (0 != resultResp.getResult()) {
            TsdkLogUtil.eLog(TAG, "API-bookConference failed,result:" + resultResp.getResult());
        }

        return resultResp.getResult();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing, so either returns -1.
     */
    public int cancelConference(String confId) {
        if (TextUtils.isEmpty(confId)) {
            TsdkLogUtil.eLog(TAG, "API-cancelConference,confId is null");
            return -1;
        }

        TsdkCancelConference cancelConference = new TsdkCancelConference(confId);

        //生成字符串
        String param = jsonIf.getIfGson().toJson(cancelConference);
        // The conference id is logged through sensitiveInfoFilter, unlike the whole booking info
        // logged by bookConference.
        TsdkLogUtil.iLog(TAG, "API-cancelConference,confId:" + TsdkLogHelper.sensitiveInfoFilter(confId).get());

        //调用JNI接口,等待返回
        String result = this.jsonIf.getIfService().callJniCMD(param);
        TsdkCommonResponse resultResp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);

        if (0 != resultResp.getResult()) {
            TsdkLogUtil.eLog(TAG, "API-cancelConference failed,result:" + resultResp.getResult());
        }

        return resultResp.getResult();
    }

    /**
     * No input check here; a null access number goes into the request object unchanged.
     */
    public int checkConferencePwdExisted(String accessNumber) {
        TsdkCheckConferencePwdExisted checkConferencePwdExisted = new TsdkCheckConferencePwdExisted(accessNumber);

        //生成字符串
        String param = jsonIf.getIfGson().toJson(checkConferencePwdExisted);
        TsdkLogUtil.iLog(TAG, "API-checkConferencePwdExisted,accessNumber:"
            + TsdkLogHelper.sensitiveInfoFilter(accessNumber).get());

        //调用JNI接口,等待返回
        String result = this.jsonIf.getIfService().callJniCMD(param);
        TsdkCommonResponse resultResp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);

        if (0 != resultResp.getResult()) {
            TsdkLogUtil.eLog(TAG, "API-checkConferencePwdExisted failed,result:" + resultResp.getResult());
        }
        return resultResp.getResult();
    }

    /**
     * Returns null when no conference is stored under the handle; only conferences added by
     * putConferenceMap and not yet removed are found.
     */
    public TsdkConference getConferenceByConfHandle(int confHandle) {

        return confMap.get(confHandle);
    }

    /**
     * The int argument is placed in the request and logged unchanged; only the result code comes
     * back, not the list itself.
     */
    public int getTimeZoneList(int longType) {
        TsdkGetTimeZoneList getTimeZoneList = new TsdkGetTimeZoneList(longType);

        //生成字符串
        String param = jsonIf.getIfGson().toJson(getTimeZoneList);
        TsdkLogUtil.iLog(TAG, "API-getTimeZoneList,langueType:" + longType);

        //调用JNI接口,等待返回
        String result = this.jsonIf.getIfService().callJniCMD(param);
        TsdkCommonResponse resultResp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);

        if (0 != resultResp.getResult()) {
            TsdkLogUtil.eLog(TAG, "API-getTimeZoneList failed,result:" + resultResp.getResult());
        }

        return resultResp.getResult();
    }

    /**
     * The request carries no parameters, and only the result code is returned from this call.
     */
    public int getVmrList() {
        TsdkGetVmrList getVmrList = new TsdkGetVmrList();

        //生成字符串
        String param = jsonIf.getIfGson().toJson(getVmrList);
        TsdkLogUtil.iLog(TAG, "API-getVmrList");

        //调用JNI接口,等待返回
        String result = this.jsonIf.getIfService().callJniCMD(param);
        TsdkCommonResponse resultResp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);

        if (0 != resultResp.getResult()) {
            TsdkLogUtil.eLog(TAG, "API-getVmrList failed,result:" + resultResp.getResult());
        }

        return resultResp.getResult();
    }

    /**
     * Checks the join parameter first, then the join number, returning -1 for either being null,
     * or the number being empty.
     */
    public int joinConference(TsdkConfJoinParam tsdkConfJoinParam, boolean isVideo, String joinNumber) {
        if (null == tsdkConfJoinParam) {
            TsdkLogUtil.eLog(TAG, "API-joinConference,confJoinParam is null");
            return -1;
        }

        if (TextUtils.isEmpty(joinNumber)) {
            TsdkLogUtil.eLog(TAG, "API-joinConference,joinNumber is null");
            return -1;
        }

        // The boolean video flag is sent as 1 or 0.
        TsdkJoinConference joinConference = new TsdkJoinConference(joinNumber,
            isVideo ? 1 : 0,
            tsdkConfJoinParam);

        //生成字符串
        String param = jsonIf.getIfGson().toJson(joinConference);
        TsdkLogUtil.iLog(TAG, "API-joinConference,confJoinParam:" + tsdkConfJoinParam.toString() + "-isVideo:" + isVideo
            + "-joinNumber:" + TsdkLogHelper.sensitiveInfoFilter(joinNumber).get());

        //调用JNI接口,等待返回
        String result = this.jsonIf.getIfService().callJniCMD(param);
        // Parsed into the join-specific response so the call id can be read alongside the result.
        TsdkJoinConference.Response joinConferenceResp = jsonIf.getIfGson().fromJson(result, TsdkJoinConference.Response.class);

        int objResult = joinConferenceResp.result;
        if (0 == objResult) {
            //参会成功生成通话
            if (joinConferenceResp.param.callId > 0) {
                TsdkCallInfo callInfo = new TsdkCallInfo();
                callInfo.setCallId(joinConferenceResp.param.callId);
                callInfo.setIsVideoCall(isVideo ? 1 : 0);
                callInfo.setIsCaller(1);
                callInfo.setIsFocus(1);
                callInfo.setCallState(TsdkCallState.TSDK_E_CALL_STATE_OUT);
                TsdkCall tsdkCall = new TsdkCall(callInfo);
                // Hands the new call to the call manager's map through putCallMap.
                TsdkManager.getInstance().getCallManager().putCallMap(tsdkCall);
            }
        } else {
            TsdkLogUtil.eLog(TAG, "API-joinConference failed,result:" + objResult);
        }

        return objResult;
    }

    /**
     * Unlike joinConference, no call object is created here; only the native result is returned.
     */
    public int joinConferenceByAnonymous(TsdkConfAnonymousJoinParam anonymousParam) {
        if (null == anonymousParam) {
            TsdkLogUtil.eLog(TAG, "API-joinConferenceByAnonymous,anonymousParam is null");
            return -1;
        }

        TsdkJoinConferenceByAnonymous joinConferenceByAnonymous = new TsdkJoinConferenceByAnonymous(anonymousParam);
        String param = this.jsonIf.getIfGson().toJson(joinConferenceByAnonymous);
        TsdkLogUtil.iLog(TAG, "API-joinConferenceByAnonymous,anonymousParam:" + anonymousParam.toString());

        String result = jsonIf.getIfService().callJniCMD(param);
        TsdkCommonResponse joinConferenceByAnonymousResp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (0 != joinConferenceByAnonymousResp.getResult()) {
            TsdkLogUtil.eLog(TAG, "API-joinConferenceByAnonymous failed,result:"
                + joinConferenceByAnonymousResp.getResult());
        }
        return joinConferenceByAnonymousResp.getResult();
    }

    //放入conference到Map
    public void putConferenceMap(TsdkConference tsdkConference) {
        // Throws NullPointerException for a null conference, since getHandle is called on it.
        confMap.put(tsdkConference.getHandle(), tsdkConference);
    }

    /**
     * Returns -1 for a null request; otherwise the native result code of the query.
     */
    public int queryConferenceList(TsdkQueryConfListReq queryReq) {
        if (null == queryReq) {
            TsdkLogUtil.eLog(TAG, "API-queryConferenceList,queryReq is null");
            return -1;
        }

        TsdkQueryConferenceList queryConfList = new TsdkQueryConferenceList(queryReq);

        String param = jsonIf.getIfGson().toJson(queryConfList);
        TsdkLogUtil.iLog(TAG, "API-queryConferenceList,queryReq:" + queryReq.toString());

        String result = jsonIf.getIfService().callJniCMD(param);
        TsdkCommonResponse resultResp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);

        int objResult = resultResp.getResult();
        if (0 != objResult) {
            TsdkLogUtil.eLog(TAG, "API-queryConferenceList failed,result:" + objResult);
        }
        return objResult;
    }

    //Map移除conference
    public void removeConferenceFromMap(TsdkConference tsdkConference) {
        // Removal is by handle only, so any conference object reporting the same handle removes
        // whatever entry is stored under it.
        confMap.remove(tsdkConference.getHandle());
    }

    /**
     * Returns -1 for null input, otherwise the native result code.
     */
    public int updateVmrInfo(TsdkVmrInfo vmrInfo) {
        if (null == vmrInfo) {
            TsdkLogUtil.eLog(TAG, "API-updateVmrInfo,vmrInfo is null");
            return -1;
        }

        TsdkUpdateVmrInfo updateVmrInfo = new TsdkUpdateVmrInfo(vmrInfo);

        //生成字符串
        String param = jsonIf.getIfGson().toJson(updateVmrInfo);
        TsdkLogUtil.iLog(TAG, "API-updateVmrInfo,vmrInfo:" + vmrInfo.toString());

        //调用JNI接口,等待返回
        String result = this.jsonIf.getIfService().callJniCMD(param);
        TsdkCommonResponse resultResp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);

        if (0 != resultResp.getResult()) {
            TsdkLogUtil.eLog(TAG, "API-updateVmrInfo failed,result:" + resultResp.getResult());
        }

        return resultResp.getResult();
    }

    /**
     * No null check; a null join parameter throws NullPointerException at the latest when toString
     * is called for the log.
     */
    public int verifyConferencePwd(TsdkConfJoinParam tsdkConfJoinParam) {
        TsdkVerifyConferencePwd verifyConferencePwd = new TsdkVerifyConferencePwd(tsdkConfJoinParam);

        //生成字符串
        String param = jsonIf.getIfGson().toJson(verifyConferencePwd);
        // The password itself is not logged, only whether it is empty.
        TsdkLogUtil.iLog(TAG, "API-verifyConferencePwd,confJoinParam:" + tsdkConfJoinParam.toString()
            + ",confPassword is Empty=" + (TextUtils.isEmpty(tsdkConfJoinParam.getConfPassword()) ? "true" : "false"));

        //调用JNI接口,等待返回
        String result = this.jsonIf.getIfService().callJniCMD(param);
        TsdkCommonResponse resultResp = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);

        if (0 != resultResp.getResult()) {
            TsdkLogUtil.eLog(TAG, "API-verifyConferencePwd failed,result:" + resultResp.getResult());
        }

        return resultResp.getResult();
    }
}
