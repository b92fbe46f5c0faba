/*
 * Holds the client-side state of one conference and sends conference-control commands for it to
 * the native layer. Each command method builds a request object that carries this conference's
 * handle and serializes it with the shared Gson instance. It passes the JSON to callJniCMD, parses
 * the reply as a TsdkCommonResponse and returns its result code, logging any nonzero code. The
 * state fields are filled either by setters or by updateConferenceInfo, which copies a status
 * snapshot and rebuilds the attendee list under a lock obtained from TsdkConferenceManager. The
 * handle must be set before any command is sent. endConference and leaveConference also remove
 * this object from the conference manager's map.
 */
package com.huawei.ecterminalsdk.models.conference;

import android.text.TextUtils;

import com.huawei.ecterminalsdk.TsdkCommonResponse;
import com.huawei.ecterminalsdk.base.TsdkAddAttendee;
import com.huawei.ecterminalsdk.base.TsdkAddAttendeesInfo;
import com.huawei.ecterminalsdk.base.TsdkAttendee;
import com.huawei.ecterminalsdk.base.TsdkBroadcastAttendee;
import com.huawei.ecterminalsdk.base.TsdkConfAttendeeUpdateType;
import com.huawei.ecterminalsdk.base.TsdkConfEnvType;
import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.huawei.ecterminalsdk.base.TsdkConfParticipantStatus;
import com.huawei.ecterminalsdk.base.TsdkConfRecordStatus;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.huawei.ecterminalsdk.base.TsdkConfState;
import com.huawei.ecterminalsdk.base.TsdkConfStatusInfo;
import com.huawei.ecterminalsdk.base.TsdkConfSubtitle;
import com.huawei.ecterminalsdk.base.TsdkEvvovexSwitchAuditSitesDir;
import com.huawei.ecterminalsdk.base.TsdkEndConference;
import com.huawei.ecterminalsdk.base.TsdkHangUpAttendee;
import com.huawei.ecterminalsdk.base.TsdkLeaveConference;
import com.huawei.ecterminalsdk.base.TsdkLockConference;
import com.huawei.ecterminalsdk.base.TsdkLogHelper;
import com.huawei.ecterminalsdk.base.TsdkMuteAttendee;
import com.huawei.ecterminalsdk.base.TsdkMuteConference;
import com.huawei.ecterminalsdk.base.TsdkPostponeConference;
import com.huawei.ecterminalsdk.base.TsdkRedialAttendee;
import com.huawei.ecterminalsdk.base.TsdkReleaseChairman;
import com.huawei.ecterminalsdk.base.TsdkRemoveAttendee;
import com.huawei.ecterminalsdk.base.TsdkRequestChairman;
import com.huawei.ecterminalsdk.base.TsdkSetHandup;
import com.huawei.ecterminalsdk.base.TsdkSetRecordBroadcast;
import com.huawei.ecterminalsdk.base.TsdkWatchAttendee;
import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendee;
import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendeesInfo;
import com.huawei.ecterminalsdk.models.AdaptJsonInterface;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.common.util.TsdkLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议实体对象
 * <p>
 */
public class TsdkConference {
    /**
     * Log tag used by every TsdkLogUtil call in this class.
     */
    private static final String TAG = "TsdkConference";

    /**
     * Native identifier of this conference, defaulting to 0. Every command request is constructed
     * with it, so setHandle must run before any command method is called.
     */
    private int handle;

    /**
     * Set to true by updateConferenceInfo only when the snapshot's isChecked value is exactly 1.
     */
    private boolean isChecked;

    /**
     * 会议状态信息中的参数
     */
    private int size;

    private String confId;

    private String subject;

    private String scheduserAccount;

    private String scheduserName;

    /**
     * Unlike the other scheduler fields, updateConferenceInfo never writes this one; it changes
     * only through setScheduserNumber.
     */
    private String scheduserNumber;

    private String groupUri;

    /**
     * Converted from the snapshot's integer through TsdkConfState.enumOf. It is null until first
     * set, and toString guards against that.
     */
    private TsdkConfState confState;

    private TsdkConfMediaType confMediaType;

    /**
     * updateConferenceInfo never writes this field; only setConfEnvType does.
     */
    private TsdkConfEnvType confEnvType;

    /**
     * This and the following flags are derived in updateConferenceInfo by comparing an integer
     * with 1. Any other value, such as 0 or 2, yields false.
     */
    private boolean hdConf;

    private boolean lock;

    private boolean allMute;

    private boolean record;

    private boolean liveBroadcast;

    private boolean supportLiveBroadcast;

    private boolean supportRecordBroadcast;

    private boolean hasChairman;

    private boolean svcForceWatchInd;

    /**
     * Copied from the status snapshot. postpone sends a new time to the native layer but does not
     * change this field.
     */
    private long remainTime;

    /**
     * Changed only through setConfAttendeeUpdateType; updateConferenceInfo leaves it alone.
     */
    private TsdkConfAttendeeUpdateType confAttendeeUpdateType;

    private boolean isSubtitleEnable;

    /**
     * Starts empty rather than null. updateConferenceInfo replaces the whole reference with a
     * freshly built list instead of editing this one in place.
     */
    private List<TsdkAttendee> attendeeList = new ArrayList<>();

    /**
     * Associated call object, which may be null. toString checks both the call and its call info
     * before printing them.
     */
    private TsdkCall call;

    private TsdkAttendee self;

    /**
     * Shared singleton that supplies the Gson instance and the native service used by every
     * command method.
     */
    private AdaptJsonInterface jsonIf = AdaptJsonInterface.getIns();

    /**
     * Leaves all fields at their defaults: handle 0, empty attendee list, and null enums and
     * strings.
     */
    public TsdkConference() {
    }

    /**
     * API: 添加与会者
     *
     * @param addAttendeesInfo 与会者信息
     * @return 操作结果
     */
    public int addAttendee(TsdkAddAttendeesInfo addAttendeesInfo) {
        // Returns -1 without contacting the native layer. Of the command methods, only this one,
        // setRecordBroadcast and watchSvcAttendee check their argument for null.
        if (addAttendeesInfo == null) {
            TsdkLogUtil.eLog(TAG, "API-addAttendee,addAttendeeInfo is null");
            return -1;
        }

        // Wraps the caller's attendee info together with this conference's handle, so the native
        // layer knows which conference to act on.
        TsdkAddAttendee addAttendee = new TsdkAddAttendee(this.handle, addAttendeesInfo);
        String json = jsonIf.getIfGson().toJson(addAttendee);
        TsdkLogUtil.iLog(TAG, "API-addAttendee,addAttendeeInfo:" + addAttendeesInfo.toString());
        // The native layer answers with a JSON string, which is parsed into a TsdkCommonResponse.
        // The log statements treat a result of 0 as success.
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        // A nonzero code is only logged. It is returned to the caller unchanged, and no local
        // state is altered either way.
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-addAttendee failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    /**
     * API: 广播与会者
     *
     * @param userId      用户ID
     * @param isBroadcast true广播、false取消广播
     * @return 操作结果
     */
    public int broadcastAttendee(int userId, boolean isBroadcast) {
        // The native request takes an integer flag, so true is sent as 1 and false as 0. The same
        // encoding is used by lock, mute, subtitle and hand-up.
        TsdkBroadcastAttendee broadcastAttendee = new TsdkBroadcastAttendee(this.handle, userId,
                (isBroadcast ? 1 : 0));
        String json = jsonIf.getIfGson().toJson(broadcastAttendee);
        TsdkLogUtil.iLog(TAG, "API-broadcastAttendee,userId:" + userId + "-isBroadcast:" + isBroadcast);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-broadcastAttendee failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    /**
     * API: 结束会议
     *
     * @return 操作结果
     */
    public int endConference() {
        // Asks the native layer to end the conference identified by handle.
        TsdkEndConference endConference = new TsdkEndConference(this.handle);
        String json = jsonIf.getIfGson().toJson(endConference);
        TsdkLogUtil.iLog(TAG, "API-endConference,handle:" + this.handle);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-endConference failed,result:" + response.getResult());
        }
        // Runs after the result check, whatever the result. A failed end still drops this object
        // from the conference manager's map.
        TsdkManager.getInstance().getConferenceManager().removeConferenceFromMap(this);
        return response.getResult();
    }

    /**
     * Returns the live field reference, not a copy. After updateConferenceInfo swaps lists, a
     * previously returned list no longer reflects the current attendees.
     */
    public List<TsdkAttendee> getAttendeeList() {
        return this.attendeeList;
    }

    public TsdkCall getCall() {
        return this.call;
    }

    public TsdkConfAttendeeUpdateType getConfAttendeeUpdateType() {
        return this.confAttendeeUpdateType;
    }

    public TsdkConfEnvType getConfEnvType() {
        return this.confEnvType;
    }

    public String getConfId() {
        return this.confId;
    }

    public TsdkConfMediaType getConfMediaType() {
        return this.confMediaType;
    }

    public TsdkConfState getConfState() {
        return this.confState;
    }

    public String getGroupUri() {
        return this.groupUri;
    }

    public int getHandle() {
        return this.handle;
    }

    public boolean getIsChecked() {
        return this.isChecked;
    }

    public long getRemainTime() {
        return this.remainTime;
    }

    public String getScheduserAccount() {
        return this.scheduserAccount;
    }

    public String getScheduserName() {
        return this.scheduserName;
    }

    public String getScheduserNumber() {
        return this.scheduserNumber;
    }

    public TsdkAttendee getSelf() {
        return this.self;
    }

    public int getSize() {
        return this.size;
    }

    public String getSubject() {
        return this.subject;
    }

    /**
     * API: 挂断与会者
     *
     * @param userId 用户ID
     * @return 操作结果
     */
    public int handupAttendee(int userId) {
        // Sends a hang-up request for the given user in this conference and returns the native
        // result code.
        TsdkHangUpAttendee hangUpAttendee = new TsdkHangUpAttendee(this.handle, userId);
        String json = jsonIf.getIfGson().toJson(hangUpAttendee);
        TsdkLogUtil.iLog(TAG, "API-handupAttendee,userId:" + userId);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-handupAttendee failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    public boolean isAllMute() {
        return this.allMute;
    }

    public boolean isHasChairman() {
        return this.hasChairman;
    }

    public boolean isHdConf() {
        return this.hdConf;
    }

    public boolean isLiveBroadcast() {
        return this.liveBroadcast;
    }

    public boolean isLock() {
        return this.lock;
    }

    public boolean isRecord() {
        return this.record;
    }

    public boolean isSubtitleEnable() {
        return this.isSubtitleEnable;
    }

    public boolean isSupportLiveBroadcast() {
        return this.supportLiveBroadcast;
    }

    public boolean isSupportRecordBroadcast() {
        return this.supportRecordBroadcast;
    }

    public boolean isSvcForceWatchInd() {
        return this.svcForceWatchInd;
    }

    /**
     * API: 离开会议
     *
     * @return 操作结果
     */
    public int leaveConference() {
        // Follows the same request and response path as endConference, but sends a leave request
        // instead of an end request.
        TsdkLeaveConference leaveConference = new TsdkLeaveConference(this.handle);
        String json = jsonIf.getIfGson().toJson(leaveConference);
        TsdkLogUtil.iLog(TAG, "API-leaveConference,handle:" + this.handle);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-leaveConference failed,result:" + response.getResult());
        }
        // As in endConference, the conference is removed from the manager's map even when the
        // native call returns a nonzero code.
        TsdkManager.getInstance().getConferenceManager().removeConferenceFromMap(this);
        return response.getResult();
    }

    /**
     * API: 锁定或解锁会议
     *
     * @param isLock true锁定、false解锁
     * @return 操作结果
     */
    public int lockConference(boolean isLock) {
        // Sends the lock request only. The local lock field changes only through setLock or the
        // next updateConferenceInfo.
        TsdkLockConference lockConference = new TsdkLockConference(this.handle, (isLock ? 1 : 0));
        String json = jsonIf.getIfGson().toJson(lockConference);
        TsdkLogUtil.iLog(TAG, "API-lockConference,isLock:" + isLock);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-lockConference failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    /**
     * API: 禁言或解除与会者的禁言
     *
     * @param userId 用户ID
     * @param isMute true禁言、false取消禁言
     * @return 操作结果
     */
    public int muteAttendee(int userId, boolean isMute) {
        // Targets a single attendee by userId. muteConference applies the same 1 or 0 flag to the
        // whole conference.
        TsdkMuteAttendee muteAttendee = new TsdkMuteAttendee(this.handle, userId, (isMute ? 1 : 0));
        String json = jsonIf.getIfGson().toJson(muteAttendee);
        TsdkLogUtil.iLog(TAG, "API-muteAttendee,userId:" + userId + "-isMute:" + isMute);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-muteAttendee failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    /**
     * API: 禁言或解除全体与会者禁言
     *
     * @param isMute true禁言、false取消禁言
     * @return 操作结果
     */
    public int muteConference(boolean isMute) {
        TsdkMuteConference muteConference = new TsdkMuteConference(this.handle, (isMute ? 1 : 0));
        String json = jsonIf.getIfGson().toJson(muteConference);
        TsdkLogUtil.iLog(TAG, "API-muteConference,isMute:" + isMute);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-muteConference failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    /**
     * API: 延长会议时间
     *
     * @param remainTime 时间
     * @return 操作结果
     */
    public int postpone(int remainTime) {
        // The value is forwarded unchanged and is not range-checked here. The remainTime field is
        // not updated by this call.
        TsdkPostponeConference postponeConference = new TsdkPostponeConference(this.handle,
                remainTime);
        String json = jsonIf.getIfGson().toJson(postponeConference);
        TsdkLogUtil.iLog(TAG, "API-postpone,remainTime:" + remainTime);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-postpone failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    /**
     * API: 重呼与会者
     *
     * @param userId 用户ID
     * @return 操作结果
     */
    public int redialAttendee(int userId) {
        // Sends a redial request for the given user in this conference and returns the native
        // result code.
        TsdkRedialAttendee redialAttendee = new TsdkRedialAttendee(this.handle, userId);
        String json = jsonIf.getIfGson().toJson(redialAttendee);
        TsdkLogUtil.iLog(TAG, "API-redialAttendee,userId:" + userId);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-redialAttendee failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    /**
     * API: 释放主席
     *
     * @return 操作结果
     */
    public int releaseChairman() {
        // Asks the native layer to release the chairman role in this conference.
        TsdkReleaseChairman releaseChairman = new TsdkReleaseChairman(this.handle);
        String json = jsonIf.getIfGson().toJson(releaseChairman);
        TsdkLogUtil.iLog(TAG, "API-releaseChairman,handle:" + this.handle);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-releaseChairman failed,result：" + response.getResult());
        }
        return response.getResult();
    }

    /**
     * API:移除与会者
     *
     * @param userId 用户ID
     * @return 操作结果
     */
    public int removeAttendee(int userId) {
        // Sends a removal request for the given user. The local attendee list is not edited here;
        // it changes on the next updateConferenceInfo.
        TsdkRemoveAttendee removeAttendee = new TsdkRemoveAttendee(this.handle, userId);
        String json = jsonIf.getIfGson().toJson(removeAttendee);
        TsdkLogUtil.iLog(TAG, "API-removeAttendee,userId:" + userId);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-removeAttendee failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    /**
     * API: 申请主席
     *
     * @param password 密码
     * @return 操作结果
     */
    public int requestChairman(String password) {
        // The password is serialized into the request as given, whether it is null or empty.
        TsdkRequestChairman requestChairman = new TsdkRequestChairman(this.handle, password);
        String json = jsonIf.getIfGson().toJson(requestChairman);
        // Logs only whether the password is null or empty, as reported by TextUtils.isEmpty, so
        // the password itself is never written to the log.
        TsdkLogUtil.iLog(TAG, "API-requestChairman,password is null?" + TextUtils.isEmpty(password));
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-requestChairman failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    public void setAllMute(boolean allMute) {
        this.allMute = allMute;
    }

    /**
     * Stores the caller's list by reference. Any later updateConferenceInfo whose snapshot has a
     * non-null attendee list replaces it.
     */
    public void setAttendeeList(List<TsdkAttendee> attendeeList) {
        this.attendeeList = attendeeList;
    }

    public void setCall(TsdkCall call) {
        this.call = call;
    }

    public void setConfAttendeeUpdateType(TsdkConfAttendeeUpdateType confAttendeeUpdateType) {
        this.confAttendeeUpdateType = confAttendeeUpdateType;
    }

    public void setConfEnvType(TsdkConfEnvType confEnvType) {
        this.confEnvType = confEnvType;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setConfMediaType(TsdkConfMediaType confMediaType) {
        this.confMediaType = confMediaType;
    }

    public void setConfState(TsdkConfState confState) {
        this.confState = confState;
    }

    /**
     * API: 设置会议字幕功能
     *
     * @param isSubtitleEnable true开启、false关闭
     * @return 操作结果
     */
    public int setConfSubtitle(boolean isSubtitleEnable) {
        // Sends the subtitle switch only. The local isSubtitleEnable field changes through
        // setSubtitleEnable or updateConferenceInfo.
        TsdkConfSubtitle confSubtitle = new TsdkConfSubtitle(this.handle, (isSubtitleEnable ? 1 : 0));
        String json = jsonIf.getIfGson().toJson(confSubtitle);
        TsdkLogUtil.iLog(TAG, "API-setConfSubtitle,isConfSubtitleEnable:" + isSubtitleEnable);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setConfSubtitle failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    /**
     * API: 举手或取消举手
     *
     * @param userId    用户ID
     * @param isHandup  true举手、false取消举手
     * @return 操作结果
     */
    public int setHandup(int userId, boolean isHandup) {
        // The constructor takes the flag before userId, which is the reverse of the argument order
        // used by broadcastAttendee and muteAttendee.
        TsdkSetHandup setHandup = new TsdkSetHandup(this.handle, (isHandup ? 1 : 0), userId);
        String json = jsonIf.getIfGson().toJson(setHandup);
        TsdkLogUtil.iLog(TAG, "API-setHandup,userId:" + userId + "-isHandup:" + isHandup);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setHandup failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    public void setHasChairman(boolean hasChairman) {
        this.hasChairman = hasChairman;
    }

    public void setHdConf(boolean hdConf) {
        this.hdConf = hdConf;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setLiveBroadcast(boolean liveBroadcast) {
        this.liveBroadcast = liveBroadcast;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    /**
     * API: 设置录播
     *
     * @param recordBroadcast 录播信息
     * @return 操作结果
     */
    public int setRecordBroadcast(TsdkConfRecordStatus recordBroadcast) {
        // Returns -1 without a native call. Unlike addAttendee, this null case is logged at info
        // level.
        if (recordBroadcast == null) {
            TsdkLogUtil.iLog(TAG, "API-setRecordBroadcast,recordBroadcast is null");
            return -1;
        }

        TsdkSetRecordBroadcast setRecordBroadcast = new TsdkSetRecordBroadcast(this.handle, recordBroadcast);
        String json = jsonIf.getIfGson().toJson(setRecordBroadcast);
        // Logs only the enum's index, not the whole status object.
        TsdkLogUtil.iLog(TAG, "API-setRecordBroadcast,recordBroadcast:" + recordBroadcast.getIndex());
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-setRecordBroadcast failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public void setScheduserAccount(String scheduserAccount) {
        this.scheduserAccount = scheduserAccount;
    }

    public void setScheduserName(String scheduserName) {
        this.scheduserName = scheduserName;
    }

    public void setScheduserNumber(String scheduserNumber) {
        this.scheduserNumber = scheduserNumber;
    }

    public void setSelf(TsdkAttendee self) {
        this.self = self;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubtitleEnable(boolean subtitleEnable) {
        isSubtitleEnable = subtitleEnable;
    }

    public void setSupportLiveBroadcast(boolean supportLiveBroadcast) {
        this.supportLiveBroadcast = supportLiveBroadcast;
    }

    public void setSupportRecordBroadcast(boolean supportRecordBroadcast) {
        this.supportRecordBroadcast = supportRecordBroadcast;
    }

    public void setSvcForceWatchInd(boolean svcForceWatchInd) {
        this.svcForceWatchInd = svcForceWatchInd;
    }

    /**
     * API:切换审计会议的主/备站点
     *
     * @param mainStntoBackStn 切换到主站点或者备站点
     * @return 操作结果
     */
    public int switchAuditSitesDir(int mainStntoBackStn) {
        // The direction integer is passed through unchecked, and its meaning is defined by the
        // request class and the native layer.
        TsdkEvvovexSwitchAuditSitesDir switchAuditSitesDir = new TsdkEvvovexSwitchAuditSitesDir(this.handle,
                mainStntoBackStn);
        String json = jsonIf.getIfGson().toJson(switchAuditSitesDir);
        TsdkLogUtil.iLog(TAG, "API-switchAuditSitesDir,dir:" + mainStntoBackStn);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-switchAuditSitesDir failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    @Override
    public String toString() {
        // Builds a log-friendly description. The conference ID, subject, scheduler and group
        // fields pass through TsdkLogHelper.sensitiveInfoFilter, and enums print as their index or
        // the text "null". The attendee list is formatted through TsdkLogHelper.listMakeUp.
        return "TsdkConference{" +
                "handle=" + handle +
                ", call=" + (call == null ? "call is null" : call.getCallInfo() == null ? "call.getCallInfo() is null"
                : call.getCallInfo().toString()) +
                ", size=" + size +
                ", confId='" + TsdkLogHelper.sensitiveInfoFilter(confId).get() + '\'' +
                ", subject='" + TsdkLogHelper.sensitiveInfoFilter(subject).get() + '\'' +
                ", scheduserAccount='" + TsdkLogHelper.sensitiveInfoFilter(scheduserAccount).get() + '\'' +
                ", scheduserName='" + TsdkLogHelper.sensitiveInfoFilter(scheduserName).get() + '\'' +
                ", scheduserNumber='" + TsdkLogHelper.sensitiveInfoFilter(scheduserNumber).get() + '\'' +
                ", groupUri='" + TsdkLogHelper.sensitiveInfoFilter(groupUri).get() + '\'' +
                ", confState=" + (null == confState ? "null" : confState.getIndex()) +
                ", confMediaType=" + (null == confMediaType ? "null" : confMediaType.getIndex()) +
                ", confEnvType=" + (null == confEnvType ? "null" : confEnvType.getIndex()) +
                ", hdConf=" + hdConf +
                ", lock=" + lock +
                ", allMute=" + allMute +
                ", record=" + record +
                ", liveBroadcast=" + liveBroadcast +
                ", supportLiveBroadcast=" + supportLiveBroadcast +
                ", supportRecordBroadcast=" + supportRecordBroadcast +
                ", isChecked=" + isChecked +
                ", hasChairman=" + hasChairman +
                ", svcForceWatchInd=" + svcForceWatchInd +
                ", remainTime=" + remainTime +
                ", confAttendeeUpdateType=" + (null == confAttendeeUpdateType ? "null" : confAttendeeUpdateType
                .getIndex()) +
                ", attendeeList=" + TsdkLogHelper.listMakeUp(attendeeList) +
                ", self=" + (null == self ? "null" : self.toString()) +
                '}';
    }

    /**
     * Copies a status snapshot into this object; a null snapshot leaves the object unchanged.
     * Flags become true only when the snapshot value is exactly 1. scheduserNumber, confEnvType
     * and confAttendeeUpdateType are not taken from the snapshot. If the snapshot carries an
     * attendee list, every old attendee not flagged as only in the data conference is marked as
     * having left. A new list is then built under the shared lock, with chairmen moved to the
     * front and self set from the entry flagged as self.
     */
    public void updateConferenceInfo(TsdkConfStatusInfo confInfo) {
        if (confInfo == null) {
            return;
        }
        this.size = confInfo.getSize();
        this.confId = confInfo.getConfId();
        this.subject = confInfo.getSubject();
        this.scheduserAccount = confInfo.getScheduserAccount();
        this.scheduserName = confInfo.getScheduserName();
        this.groupUri = confInfo.getGroupUri();
        // The integer state is mapped through enumOf, and the result is stored as is.
        this.confState = TsdkConfState.enumOf(confInfo.getConfState());
        this.confMediaType = TsdkConfMediaType.enumOf(confInfo.getConfMediaType());
        this.hdConf = (confInfo.getIsHdConf() == 1);
        this.lock = (confInfo.getIsLock() == 1);
        this.allMute = (confInfo.getIsAllMute() == 1);
        this.record = (confInfo.getIsRecord() == 1);
        this.liveBroadcast = (confInfo.getIsLiveBroadcast() == 1);
        this.supportLiveBroadcast = (confInfo.getIsSupportLiveBroadcast() == 1);
        this.supportRecordBroadcast = (confInfo.getIsSupportRecordBroadcast() == 1);
        this.isChecked = (confInfo.getIsChecked() == 1);
        this.remainTime = confInfo.getRemainTime();
        this.hasChairman = (confInfo.getHasChairman() == 1);
        this.svcForceWatchInd = (confInfo.getSvcForceWatchInd() == 1);
        this.isSubtitleEnable = (confInfo.getIsSubtitleEnable() == 1);

        // With no attendee list in the snapshot, the scalar fields are already updated but
        // attendeeList and self keep their previous values.
        if (null == confInfo.getAttendeeList()) {
            return;
        }
        //将旧列表中不是仅在数据会议中的与会者标记为已离会
        for (TsdkAttendee attendee : attendeeList) {
            // These are the status objects of the old list's entries. Any caller still holding
            // that list sees these attendees switch to the left state. This marking happens before
            // the lock is taken.
            if (0 == attendee.getStatusInfo().getIsOnlyInDataConf()) {
                attendee.getStatusInfo().setState(TsdkConfParticipantStatus.TSDK_E_CONF_PARTICIPANT_STATUS_LEAVED);
            }
        }

        // Takes the lock obtained from TsdkConferenceManager, so building and swapping the list
        // does not interleave with other code that synchronizes on the same object.
        synchronized (TsdkConferenceManager.getattentListLock()) {
            List<TsdkAttendee> tempList = new ArrayList<>();
            for (TsdkAttendee attentAttendee : confInfo.getAttendeeList()) {

                // If several entries carry the self flag, the last one wins. If none does, self
                // keeps its earlier value.
                if (attentAttendee.getStatusInfo().getIsSelf() == 1) {
                    setSelf(attentAttendee);
                }

                //主席放在列表首位
                if (TsdkConfRole.enumOf(attentAttendee.getBaseInfo().getRole()) ==
                        TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN) {
                    // Each chairman is inserted at index 0, so several chairmen end up in reverse
                    // order. Example: snapshot [A chairman, B, C chairman] gives [A], then [A, B],
                    // then [C, A, B].
                    tempList.add(0, attentAttendee);
                } else {
                    tempList.add(attentAttendee);
                }
            }
            // The list is replaced by reference rather than copied element by element into the old
            // list, so the old list object keeps only its former entries.
            this.attendeeList = tempList;
        }
    }

    /**
     * API: 指定观看某与会者
     *
     * @param userId 用户ID
     * @return 操作结果
     */
    public int watchAttendee(int userId) {
        // Asks the native layer to show the given user's video in this conference.
        TsdkWatchAttendee watchAttendee = new TsdkWatchAttendee(this.handle, userId);
        String json = jsonIf.getIfGson().toJson(watchAttendee);
        TsdkLogUtil.iLog(TAG, "API-watchAttendee,userId:" + userId);
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-watchAttendee failed,result:" + response.getResult());
        }
        return response.getResult();
    }

    /**
     * API: 选看/不选看多路视频
     *
     * @param watchSvcAttendeesInfo watchSvcAttendeeInfo与会者信息
     * @return 操作结果
     */
    public int watchSvcAttendee(TsdkWatchSvcAttendeesInfo watchSvcAttendeesInfo) {
        // Returns -1 without a native call when no watch information is given.
        if (null == watchSvcAttendeesInfo) {
            TsdkLogUtil.iLog(TAG, "API-watchSvcAttendee,watchSvcAttendeesInfo is null");
            return -1;
        }

        TsdkWatchSvcAttendee watchSvcAttendee = new TsdkWatchSvcAttendee(this.handle, watchSvcAttendeesInfo);
        String json = jsonIf.getIfGson().toJson(watchSvcAttendee);
        // Unlike addAttendee's failure path, this logs the argument's full toString at info level
        // before sending the request.
        TsdkLogUtil.iLog(TAG, "API-watchSvcAttendee,watchSvcAttendeesInfo:" + watchSvcAttendeesInfo.toString());
        String result = jsonIf.getIfService().callJniCMD(json);
        TsdkCommonResponse response = jsonIf.getIfGson().fromJson(result, TsdkCommonResponse.class);
        if (response.getResult() != 0) {
            TsdkLogUtil.eLog(TAG, "API-watchSvcAttendee failed,result:" + response.getResult());
        }
        return response.getResult();
    }
}
