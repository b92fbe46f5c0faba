/*
 * Keeps the state of the single active conference and turns terminal SDK callbacks into that state
 * and into events. SDK callbacks such as handleJoinConfResult, handleConfInfoUpdate,
 * onConfBaseInfoInd, handleSpeakerList and the operation-result handlers write fields like
 * currentConference, memberList, selfMember, speakerMember and muteAll. They forward outcomes
 * through postEvent to one ConfEventListener, and also to EventDispatcher and LiveEventBus. Most
 * action methods (mute, request chairman, the SVC watch calls) read currentConference, return -1
 * when it is null, and otherwise return the SDK's result code. Much of the state is also mirrored
 * into the ConfSession singleton, and clearAll resets CallEventDispatcher and CallIdTracker
 * together with this object.
 */
package app.belrinor.conference;

import android.text.TextUtils;

import com.bratetia.library.livebus.LiveEventBus;
import com.bratetia.module.belrinor.bean.ConfBaseInfo;
import com.bratetia.module.belrinor.bean.Member;
import com.bratetia.module.belrinor.bean.Session;
import com.huawei.ecterminalsdk.base.TsdkAttendee;
import com.huawei.ecterminalsdk.base.TsdkAttendeeBaseInfo;
import com.huawei.ecterminalsdk.base.TsdkConfAttendeeUpdateType;
import com.huawei.ecterminalsdk.base.TsdkConfEnvType;
import com.huawei.ecterminalsdk.base.TsdkConfOperationResult;
import com.huawei.ecterminalsdk.base.TsdkConfOperationType;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.huawei.ecterminalsdk.base.TsdkConfSpeaker;
import com.huawei.ecterminalsdk.base.TsdkConfSpeakerInfo;
import com.huawei.ecterminalsdk.base.TsdkJoinConfIndInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfBaseInfoInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtDeviceStateNotify;
import com.huawei.ecterminalsdk.base.TsdkSvcWatchInfo;
import com.huawei.ecterminalsdk.base.TsdkWatchList;
import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendees;
import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendeesInfo;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;

import app.common.thread.MainThreadExecutor;
import app.belrinor.BelriNorMeetingManager;
import app.platform.module.belrinor.broadcast.EventDispatcher;
import conf.call.CallState;
import conf.call.ConfEvent;
import app.conf.event.ConfEventListener;
import conf.session.ConfSession;
import app.util.AttendeeMapper;
import app.util.ListUtils;
import app.util.LogUtil;
import app.util.PrefKeys;
import app.util.PrefsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Shared through getInstance(); every field is public, so callers may read or write them directly
 * as well as through the setters.
 */
public class ConferenceManager {
   
    public static final String TAG = "h";

    /**
     * Created lazily by getInstance(); clearAll sends most of its resets through this instance.
     */
    public static ConferenceManager instance;
    /**
     * Null while not in a conference; most methods check it first and return -1, 0, null or an
     * empty list. It is set by handleMeetingJoining and handleJoinConfResult and cleared by
     * resetConference.
     */
    public TsdkConference currentConference;
    /**
     * Allocated once in the constructor and then overwritten field by field in updateConfInfo, so
     * anyone holding this reference sees later updates.
     */
    public ConfBaseInfo confBaseInfo;
    public TsdkConfEnvType confEnvType;
    public String confId;
    /**
     * Local all-mute flag set by mute and unmute conference results; updateConfInfo reports it
     * only for conferences that are not of the hosted convergent type.
     */
    public boolean muteAll;
    /**
     * Null until the first refresh and after clearAll; getMemberList substitutes an empty list.
     * refreshMemberList replaces it wholesale, with chairman entries first.
     */
    public List<Member> memberList;
    public String subject = "";
    /**
     * Count of members in the conference with video, meaning IN_CONF and not audio-only;
     * refreshMemberList recomputes it.
     */
    public int inConfCount = 0;
    public Member speakerMember;
    /**
     * Display names of the two loudest speakers; the array is reallocated on every speaker
     * indication, and any slot left unfilled stays null.
     */
    public String[] speakerNames;
    /**
     * Set by filterOnlineMembers to the last member it took out of the list.
     */
    public Member chairmanMember;
    public Member selfMember;
    public boolean autoRefresh = false;
    /**
     * Members currently matched to decoded video streams, in watch-list order;
     * updateMemberDecodeInfo clears and refills it.
     */
    public List<Member> decodedMembers;
    public boolean meetingReady = false;
    /**
     * Set true on join only when a temporary user was obtained first; leaveConference clears it.
     */
    public boolean joining = false;
    public boolean tempUserReady = false;
    public ConfEventListener eventListener;
    public String accessInfo = "";
    /**
     * Cleared only when leaveConference succeeds.
     */
    public List<Integer> selectedUserIds = new ArrayList<>();
    public boolean callHeld = false;
    public boolean auxWatching = false;
    /**
     * Conf id recorded from the last join indication. A later successful join result whose call id
     * string equals it only refreshes currentConference.
     */
    public String joinedConfId;
    public boolean subtitleEnabled = false;

    /**
     * Not synchronized; the first caller creates the instance.
     */
    public static ConferenceManager getInstance() {
        if (instance == null) {
            instance = new ConferenceManager();
        }
        return instance;
    }

    public boolean isAuxWatching() {
        return auxWatching;
    }

    public boolean isTempUserReady() {
        return tempUserReady;
    }

    public ConferenceManager() {
        confBaseInfo = new ConfBaseInfo();
        decodedMembers = new ArrayList<>();
    }

    /**
     * Matches by number string only and returns false for an empty attendee list.
     * refreshMemberList uses it to find members missing from a full attendee update.
     */
    public final boolean containsAttendee(Member member, List<TsdkAttendee> attendees) {
        for (TsdkAttendee attendee : attendees) {
            if (member.getNumber().equals(attendee.getBaseInfo().getNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no conference, falls back to ending the call session and returns -1 when there is none.
     * That branch returns before the joining, temp-user and hold flags below are reset.
     */
    public int leaveConference() {
        LogUtil.logTagged(TAG, "leaveConf");
        if (currentConference == null) {
            LogUtil.logTagged(TAG, "leave conf, currentConference is null");
            if (ConfSession.getInstance().getCallSession() == null) {
                return -1;
            } else {
                return ConfSession.getInstance().getCallSession().endCall();
            }
        }
        int result = currentConference.leaveConference();
        LogUtil.logTagged(TAG, "leaveConf result=" + result);
        // Conference and self are dropped only when the SDK accepts the leave (0); the flags after
        // this block are reset whatever the result.
        if (result == 0) {
            resetConference();
            selectedUserIds.clear();
        }
        setJoining(false);
        setTempUserReady(false);
        callHeld = false;
        return result;
    }

    /**
     * Called from handleJoinConfResult on a successful first join. Stores the conference and makes
     * sure CallEventDispatcher holds a Session for its call, reusing one already registered under
     * the same call id.
     */
    public final void handleMeetingJoining(TsdkConference tsdkConference, TsdkJoinConfIndInfo indInfo) {
        LogUtil.logTagged(TAG, "meetingJoining");
        this.currentConference = tsdkConference;
        // joining becomes true only when handleTempUserResult has already reported success.
        if (isTempUserReady()) {
            setJoining(true);
        }
        TsdkCall tsdkCall = tsdkConference.getCall();
        if (tsdkCall != null) {
            Session session = CallEventDispatcher.getInstance().getSession(tsdkCall.getCallInfo().getCallId());
            LogUtil.logTagged(TAG, "handleJoinConfResult getCallSessionByCallID");
            if (session == null) {
                session = new Session(tsdkCall);
            }
            CallEventDispatcher.getInstance().addSession(session);
        }
    }

    /**
     * A null member means the local participant. Without a conference or a known selfMember it
     * returns -1 and sends nothing.
     */
    public int muteMember(Member member, boolean muted) {
        if (currentConference == null) {
            LogUtil.logTagged(TAG, "muteAttendee currentConference is null");
            return -1;
        }
        int userId;
        if (member != null) {
            userId = member.getUserId();
        } else {
            Member self = selfMember;
            if (self == null) {
                return -1;
            }
            userId = self.getUserId();
        }
        LogUtil.logTagged(TAG, "muteAttendee begin " + muted);
        int muteResult = currentConference.muteAttendee(userId, muted);
        // The ConfSession flag follows the requested state even when the SDK call fails.
        ConfSession.getInstance().sharingPaused = muted;
        if (muteResult != 0) {
            LogUtil.logTagged(TAG, "muteAttendee fail result " + muteResult);
        }
        return muteResult;
    }

    /**
     * Returns the userId of the last member that is not self, or the given userId when every
     * member is self or the list is empty. Example: members (self 5, 7, 9) give 9.
     */
    public final int findLastNonSelfUserId(int userId, List<Member> memberList) {
        for (Member member : memberList) {
            if (member.isSelf()) {
                continue;
            }
            userId = member.getUserId();
        }
        return userId;
    }

    public final void notifyChairmanReleased(int result) {
        LogUtil.logTagged(TAG, "notifyReleaseChairmanResult" + result);
    }

    /**
     * Only one listener receives events, and with none set the event is dropped.
     */
    public final void postEvent(ConfEvent confEvent, Object data) {
        if (eventListener != null) {
            eventListener.onConfEvent(confEvent, data);
        }
    }

    /**
     * Refreshes watch state, copies the base-info fields into ConfSession, may request chairman
     * rights, and posts the indication on the bus half a second later.
     */
    public void onConfBaseInfoInd(TsdkOnEvtConfBaseInfoInd indInfo) {
        LogUtil.logTagged(TAG, "onEvtConfBaseInfoInd " + indInfo.param.toString());
        // Local-muted takes precedence: it dispatches the session refresh and stops ringing. The
        // SVC refresh is posted only when the local side is not muted and gallery watch is on.
        if (ConfSession.getInstance().isLocalMuted()) {
            LogUtil.logTagged(TAG, "onEvtConfBaseInfoInd 刷新选看");
            EventDispatcher.getInstance().dispatch("session_modified_refresh", null);
            ConfSession.getInstance().setRinging(false);
        } else if (ConfSession.getInstance().isGalleryWatch()) {
            LogUtil.logTagged(TAG, "onEvtConfBaseInfoInd SVC刷新选看");
            getInstance().notifyScRefresh();
        }
        ConfSession.getInstance().setShowControls(true);
        String subject = indInfo.param.confBaseInfo.getSubject();
        setSubject(subject);
        // A null subject is still stored, but GET_SUBJECT_SUCCEED is posted only for a non-null
        // one.
        if (subject != null) {
            postEvent(ConfEvent.GET_SUBJECT_SUCCEED, this.subject);
        }
        ConfSession.getInstance().setAccessNumber(indInfo.param.confBaseInfo.getAccessNumber());
        ConfSession.getInstance().setUserName(indInfo.param.confBaseInfo.getStartTime());
        ConfSession.getInstance().setConfId(indInfo.param.confBaseInfo.getEndTime());
        ConfSession.getInstance().setWatchTarget(indInfo.param.confBaseInfo.getScheduserName());
        // The chairman value is stored and persisted only when it is non-empty, so an empty one
        // keeps the previous value.
        if (!TextUtils.isEmpty(indInfo.param.confBaseInfo.getChairmanPwd())) {
            ConfSession.getInstance().setHostName(indInfo.param.confBaseInfo.getChairmanPwd());
            PrefsUtils.putString("meeting_chairman", indInfo.param.confBaseInfo.getChairmanPwd());
        }
        ConfSession.getInstance().setServerAddress(indInfo.param.confBaseInfo.getGuestPwd());
        ConfSession.getInstance().setAccessCode(indInfo.param.confBaseInfo.getGuestLink());
        // The second preference is read using the account value itself as its key; autoSetChairman
        // needs it to be non-empty.
        String agName = PrefsUtils.getString(PrefKeys.USER_ACCOUNT);
        String pagName = PrefsUtils.getString(agName);
        // Must run before the delayed block below. autoSetChairman reads isSharing and isInCall,
        // which that block clears, and its second branch reads sharingScreen before the next line
        // sets it to true.
        autoSetChairman(indInfo, agName, pagName);
        ConfSession.getInstance().sharingScreen = true;
        // Runs on the main thread after 500 ms, so the bus post and the inCall and sharing resets
        // happen then, not right away.
        MainThreadExecutor.postDelayed(500L, () -> {
            LiveEventBus.get("belrinor_event_conf_base_info_change").post(indInfo);
            ConfSession.getInstance().setInCall(false);
            ConfSession.getInstance().setSharing(false);
        });
        handleConfBaseInfoExtra(indInfo);
        // accessInfo is built as access number, '*', guest value only when the manager reports
        // availability. Any exception in this block is logged and leaves accessInfo unchanged.
        try {
            if (BelriNorMeetingManager.INSTANCE.isAvailable()) {
                setAccessInfo(indInfo.param.confBaseInfo.getAccessNumber() + "*" + indInfo.param.confBaseInfo.getGuestPwd());
            }
        } catch (Exception e) {
            LogUtil.logWithArgs(TAG, "onEvtConfBaseInfoInd getAccessNumber getGuestPwd Exception ", e.toString());
        }
    }

    public final void onRequestChairmanResult(int result, TsdkConference conference) {
    }

    /**
     * The watch index comes from the site mic state. The CHANGE_SC event and the bus post are sent
     * even when the parameter is null.
     */
    public void onDeviceStateNotify(TsdkOnEvtDeviceStateNotify.Param stateNotifyInfo) {
        if (stateNotifyInfo != null) {
            ConfSession.getInstance().setWatchIndex(stateNotifyInfo.getDeviceState().getSiteMicState());
        }
        postEvent(ConfEvent.CHANGE_SC, stateNotifyInfo);
        LiveEventBus.get("belrinor_event_conf_change_sc").post(stateNotifyInfo);
    }

    /**
     * Delegates entirely to CallIdTracker.
     */
    public void onSvcWatchInd(TsdkSvcWatchInfo svcWatchInfo) {
        LogUtil.logTagged(TAG, "onEvtSvcWatchInd");
        CallIdTracker.getInstance().onSvcWatchInd(svcWatchInfo);
    }

    public void setEventListener(ConfEventListener listener) {
        eventListener = listener;
    }

    /**
     * Drops only the conference and the self reference; memberList, subject and the flags are left
     * for clearAll.
     */
    public void resetConference() {
        currentConference = null;
        selfMember = null;
    }

    public void notifyScRefresh() {
        postEvent(ConfEvent.SCCHANGEREFRESH, null);
    }

    public void setJoining(boolean joining) {
        this.joining = joining;
    }

    /**
     * memberList is cleared on this object while the other resets go through getInstance(), so the
     * two agree only when this is called on the singleton. It also clears call-level state in
     * ConfSession, CallIdTracker and CallEventDispatcher.
     */
    public void clearAll() {
        setMemberList(null);
        getInstance().setAuxWatching(false);
        getInstance().setSubject("");
        getInstance().resetConference();
        CallEventDispatcher.getInstance().setPendingCall(false);
        ConfSession.getInstance().reset();
        CallIdTracker.getInstance().clear();
        CallEventDispatcher.getInstance().clearSessions();
    }

    public void setAuxWatching(boolean auxWatching) {
        this.auxWatching = auxWatching;
    }

    public void setTempUserReady(boolean tempUserReady) {
        this.tempUserReady = tempUserReady;
    }

    public void setMemberList(List<Member> memberList) {
        this.memberList = memberList;
    }

    /**
     * Maps each watch item to the members with the same userId, stamps each one with the item's
     * label id as its decode SSRC, and collects them in decodedMembers. It works on a copy of the
     * list, but the Member objects are shared, so setDecodeSsrc changes the members held in
     * memberList.
     */
    public void updateMemberDecodeInfo(List<TsdkWatchList> watchItems, boolean isSVC) {
        if (getMemberList() == null) {
            LogUtil.logTagged(TAG, "diffMemberName getMemberList is null");
            return;
        }

        // Cleared before matching, so an empty watchItems list leaves it empty.
        decodedMembers.clear();
        List<Member> sessionMembers = new ArrayList<>(getMemberList());
        for (int i = 0; i < watchItems.size(); i++) {
            int watchItemUserId = watchItems.get(i).getUserId();
            int decodeSsrcId = watchItems.get(i).getLableId();

            for (Member member : sessionMembers) {
                if (watchItemUserId == member.getUserId()) {
                    // Only the first watch item in SVC mode may become the manager's member, and
                    // only when controls are hidden and no mute was requested.
                    if (i == 0 && isSVC) {
                        if (!ConfSession.getInstance().isShowControls() && !ConfSession.getInstance().isMuteRequested()) {
                            BelriNorMeetingManager.INSTANCE.setMember(member);
                            LogUtil.logTagged(TAG, "diffMemberName SVC UserId ==" + member.getUserId());
                        }
                    }
                    member.setDecodeSsrc(decodeSsrcId);
                    // A member is added once for each watch item that names its userId, so
                    // duplicate items give duplicate entries.
                    decodedMembers.add(member);
                }
            }
        }
    }

    public void setAccessInfo(String info) {
        accessInfo = info;
    }

    public TsdkConference getConference() {
        return this.currentConference;
    }

    /**
     * Like findLastNonSelfUserId, but a single-member list returns that member even when it is
     * self. Examples: (self 5) gives 5, (self 5, 7) gives 7, and an empty list gives the passed
     * userId.
     */
    public final int findSoleOrLastNonSelfUserId(int userId, List<Member> memberList) {
        if (memberList.size() == 1) {
            userId = memberList.get(0).getUserId();
        } else {
            for (Member member : memberList) {
                if (member.isSelf()) {
                    continue;
                }
                userId = member.getUserId();
            }
        }
        return userId;
    }

    public void setSelfMember(Member member) {
        this.selfMember = member;
    }

    /**
     * Picks page number page (1-based, 3 per page) of memberList and writes those userIds into the
     * first attendees. Example with 7 members: page 1 slices 0..3 and page 2 slices 3..6. Page 3
     * fails the first test (7 < 9) and slices 6..7, giving one attendee. Lists of 3 or fewer
     * members are used whole.
     */
    public final List<TsdkWatchSvcAttendees> subListForPage(List<TsdkWatchSvcAttendees> attendees, int page, List<Member> memberList) {
        try {
            // After this slice the list holds 3 entries, so the next test (size > 3) no longer
            // applies.
            if (memberList.size() > 3 && memberList.size() >= 3 * page) {
                memberList = memberList.subList((page - 1) * 3, 3 * page);
            }

            if (memberList.size() > 3 && memberList.size() < 3 * page) {
                memberList = memberList.subList((page - 1) * 3, memberList.size());
            }
            // The returned list is a view of the caller's attendees, and setUserId changes those
            // same objects. If the page start lies past the end, or attendees has fewer entries
            // than needed, subList throws. The error is then logged and the unsliced attendees
            // list is returned.
            attendees = attendees.subList(0, memberList.size());
            for (int i = 0; i < memberList.size(); i++) {
                int userId = memberList.get(i).getUserId();
                attendees.get(i).setUserId(userId);
            }
        } catch (Exception e) {
            LogUtil.logTagged(TAG, "watchFourSvcAttendee error" + e.getMessage());
            e.printStackTrace();
        }
        return attendees;
    }

    /**
     * Empty whenever there is no current conference, even if a member list from earlier is still
     * held.
     */
    public List<Member> getMembersOrEmpty() {
        if (currentConference == null) {
            return Collections.emptyList();
        }
        return getMemberList();
    }

    /**
     * Returns 0 when there is no conference or no call; otherwise returns the SDK call id.
     */
    public int getCallId2() {
        if (currentConference == null) {
            LogUtil.logTagged(TAG, "currentConference is null");
            return 0;
        }
        TsdkCall tsdkCall = currentConference.getCall();
        if (tsdkCall != null) {
            LogUtil.logTagged(TAG, "tsdkCall is not null");
            return tsdkCall.getCallInfo().getCallId();
        }
        return 0;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Watches one SVC attendee: the passed object gets userId set in place and is sent on its own.
     * The value from LogUtil.cloneViaJson feeds only the log line. The result is the SDK code, or
     * -1 without a conference.
     */
    public int watchAuxSingleAttendee(TsdkWatchSvcAttendees targetAttendee, int userId) {
        if (currentConference == null) {
            LogUtil.logTagged(TAG, "watchAuxSingleSvcAttendee, currentConference is null ");
            return -1;
        }
        List<TsdkWatchSvcAttendees> watchList = new ArrayList<>();
        watchList.add(targetAttendee);
        watchList.get(0).setUserId(userId);
        TsdkWatchSvcAttendeesInfo watchInfo = new TsdkWatchSvcAttendeesInfo(1, watchList);
        int result = currentConference.watchSvcAttendee(watchInfo);
        TsdkWatchSvcAttendeesInfo clonedInfo = LogUtil.cloneViaJson(watchInfo, TsdkWatchSvcAttendeesInfo.class);
        if (clonedInfo != null && clonedInfo.getWatchAttendeeList() != null) {
            for (TsdkWatchSvcAttendees attendee : clonedInfo.getWatchAttendeeList()) {
                attendee.setUserId(attendee.getUserId());
            }
        }
        LogUtil.logTagged(TAG, "watchAuxSingleSvcAttendee" + clonedInfo + " watchAuxSingleSvcAttendee watchSvcAttendee result " + result);
        return result;
    }

    /**
     * Same as watchAuxSingleAttendee, but takes the userId from a Member. It also returns -1 for a
     * null member, and that check comes before the conference check.
     */
    public int watchSvcVoiceAttendee(TsdkWatchSvcAttendees targetAttendee, Member speakerInfo) {
        if (speakerInfo == null) {
            LogUtil.logTagged(TAG, "watchSVCVoiceAttendee member is null");
            return -1;
        }
        if (currentConference == null) {
            LogUtil.logTagged(TAG, "watchSVCVoiceAttendee currentConference is null");
            return -1;
        }
        List<TsdkWatchSvcAttendees> watchList = new ArrayList<>();
        watchList.add(targetAttendee);
        watchList.get(0).setUserId(speakerInfo.getUserId());
        TsdkWatchSvcAttendeesInfo watchInfo = new TsdkWatchSvcAttendeesInfo(1, watchList);
        int result = currentConference.watchSvcAttendee(watchInfo);
        TsdkWatchSvcAttendeesInfo clonedInfo = LogUtil.cloneViaJson(watchInfo, TsdkWatchSvcAttendeesInfo.class);
        if (clonedInfo != null && clonedInfo.getWatchAttendeeList() != null) {
            for (TsdkWatchSvcAttendees attendee : clonedInfo.getWatchAttendeeList()) {
                attendee.setUserId(attendee.getUserId());
            }
        }
        LogUtil.logTagged(TAG, "watchSVCVoiceAttendee" + clonedInfo + " watchSVCVoiceAttendee watchSvcAttendee result " + result);
        return result;
    }

    /**
     * Same single-attendee watch; the int argument is used as the userId.
     */
    public int watchSingleSvcAttendee(TsdkWatchSvcAttendees targetAttendee, int chairmanOrDisplayName) {
        if (currentConference == null) {
            LogUtil.logTagged(TAG, "watchSingleSvcAttendee, currentConference is null ");
            return -1;
        }
        List<TsdkWatchSvcAttendees> watchList = new ArrayList<>();
        watchList.add(targetAttendee);
        watchList.get(0).setUserId(chairmanOrDisplayName);
        TsdkWatchSvcAttendeesInfo watchInfo = new TsdkWatchSvcAttendeesInfo(1, watchList);
        int result = currentConference.watchSvcAttendee(watchInfo);
        TsdkWatchSvcAttendeesInfo clonedInfo = LogUtil.cloneViaJson(watchInfo, TsdkWatchSvcAttendeesInfo.class);
        if (clonedInfo != null && clonedInfo.getWatchAttendeeList() != null) {
            for (TsdkWatchSvcAttendees attendee : clonedInfo.getWatchAttendeeList()) {
                attendee.setUserId(attendee.getUserId());
            }
        }
        LogUtil.logTagged(TAG, "watchSingleSvcAttendee" + clonedInfo + " watchSingleSvcAttendee watchSvcAttendee result " + result);
        return result;
    }

    /**
     * Never returns null. The substituted empty list is immutable, so a caller that needs to add
     * entries must copy it.
     */
    public List<Member> getMemberList() {
        return this.memberList == null ? Collections.emptyList() : this.memberList;
    }

    /**
     * Watches one page of up to three video members. It copies the member list, removes
     * audio-only, absent and self or matched members through filterOnlineMembers, slices the page
     * with subListForPage, and sends the request. Returns -1 without a conference, otherwise the
     * SDK result.
     */
    public int watchFourSvcAttendees(List<TsdkWatchSvcAttendees> defaultWatchList, int pageNumber) {
        if (currentConference == null) {
            LogUtil.logWithDeviceInfo("watchFourSvcAttendee currentConference is null");
            return -1;
        }
        List<Member> sessionMembers;
        if (getMemberList() == null) {
            sessionMembers = new ArrayList<>();
        } else {
            sessionMembers = new ArrayList<>(getMemberList());
        }
        String chairmanNumber = "";
        // The iterator must come from this mutable copy, because filterOnlineMembers removes
        // entries through it.
        Iterator<Member> iterator = sessionMembers.iterator();
        filterOnlineMembers(chairmanNumber, iterator);
        List<TsdkWatchSvcAttendees> pagedWatchList = subListForPage(defaultWatchList, pageNumber, sessionMembers);
        TsdkWatchSvcAttendeesInfo watchInfo = new TsdkWatchSvcAttendeesInfo(pagedWatchList.size(), pagedWatchList);
        int result = currentConference.watchSvcAttendee(watchInfo);
        TsdkWatchSvcAttendeesInfo clonedInfo = LogUtil.cloneViaJson(watchInfo, TsdkWatchSvcAttendeesInfo.class);
        if (clonedInfo != null && clonedInfo.getWatchAttendeeList() != null) {
            for (TsdkWatchSvcAttendees attendee : clonedInfo.getWatchAttendeeList()) {
                attendee.setUserId(attendee.getUserId());
            }
        }
        LogUtil.logTagged(TAG, clonedInfo + " watchSvcAttendee result " + result);
        return result;
    }

    /**
     * Removes members that are audio-only or not IN_CONF. It then removes self and any member
     * whose normalized number equals chairmanNumber, keeping the last one removed this way in
     * chairmanMember. The iterator must support remove().
     */
    public final void filterOnlineMembers(String chairmanNumber, Iterator<Member> iterator) {
        while (iterator.hasNext()) {
            Member member = iterator.next();
            if (member.getIsAudio() || member.getStatus() != CallState.IN_CONF) {
                iterator.remove();
                continue;
            }
            String isChairMan = AttendeeMapper.normalizeNumber(member.getNumber());
            // Self or the matching number is taken out of the list and remembered
            if (member.isSelf() || TextUtils.equals(isChairMan, chairmanNumber)) {
                chairmanMember = member;
                iterator.remove();
            }
        }
    }

    public int getInConfCount() {
        return this.inConfCount;
    }

    public Member getSelfMember() {
        return this.selfMember;
    }

    /**
     * Sends the password to the SDK; 0 means the request was accepted, and autoSetChairman treats
     * 0 as the cue to set ConfSession.reconnecting.
     */
    public int requestChairman(String pwd) {
        TsdkConference conference = currentConference;
        if (conference == null) {
            LogUtil.logTagged(TAG, "requestChairman currentConference is null");
            return -1;
        } else {
            int result = conference.requestChairman(pwd);
            LogUtil.logTagged(TAG, "requestChairman result " + result);
            return result;
        }
    }

    public Member getChairmanMember() {
        return this.chairmanMember;
    }

    public Member getSpeakerMember() {
        return this.speakerMember;
    }

    public String getSubject() {
        return this.subject;
    }

    public List<Member> getDecodedMembers() {
        return this.decodedMembers;
    }

    /**
     * Chooses which user to watch among in-conference video members. If only one such member
     * remains, its id is returned at once. Otherwise a given member present in the list wins, then
     * the last non-self member, and a result of 0 falls back to selfMember's id. Returns 0 without
     * a conference or member list.
     */
    public int getWatchUserId(Member member) {
        if (currentConference == null) {
            LogUtil.logTagged(TAG, "getWatchSingleUserId currentConference is null");
            return 0;
        } else {
            if (memberList == null) {
                LogUtil.logTagged(TAG, "getWatchSingleUserId memberList is null");
                return 0;
            } else {
                // Filtering works on a copy, so memberList itself is left untouched.
                List<Member> memList = new ArrayList(memberList);
                Iterator<Member> it = memList.iterator();

                while (it.hasNext()) {
                    Member memItem = it.next();
                    if (CallState.IN_CONF != memItem.getStatus() || memItem.getIsAudio()) {
                        it.remove();
                    }
                }

                if (memList.size() == 1 && memList.get(0) != null) {
                    return memList.get(0).getUserId();
                }

                int lastUserId;
                if (null == member) {
                    lastUserId = this.findSoleOrLastNonSelfUserId(0, memList);
                } else {
                    lastUserId = this.resolveUserId(member, 0, memList);
                }

                if (lastUserId == 0 && selfMember != null) {
                    lastUserId = selfMember.getUserId();
                }

                return lastUserId;
            }
        }
    }

    /**
     * Returns the member's id if the list contains it (by equals), otherwise the sole member's id,
     * otherwise the last non-self id or the given userId.
     */
    public final int resolveUserId(Member member, int userId, List<Member> memList) {
        if (memList.contains(member)) {
            userId = member.getUserId();
        } else if (memList.size() == 1) {
            userId = memList.get(0).getUserId();
        } else {
            userId = this.findLastNonSelfUserId(userId, memList);
        }

        return userId;
    }

    /**
     * Routes an SDK operation result to a listener event carrying the reason code; types not
     * matched here go to handleOtherOperationResult. A null conference or result is ignored.
     */
    public void handleEvvovexResult(TsdkConference conference, TsdkConfOperationResult resultInfo) {
        LogUtil.logTagged(TAG, "handleEvvovexOperationResult");
        if (conference == null || resultInfo == null) {
            return;
        }
        int result = resultInfo.getReasonCode();
        LogUtil.logTagged(TAG, "handleEvvovexOperationResult ret " + result);
        LogUtil.logTagged(TAG, "handleEvvovexOperationResult getOperationType " + resultInfo.getOperationType());
        switch (TsdkConfOperationType.enumOf(resultInfo.getOperationType())) {
            case TSDK_E_CONF_UPGRADE_CONF:
                postEvent(ConfEvent.UPGRADE_CONF_RESULT, result);
                break;
            // muteAll follows the operation type regardless of the reason code, and updateConfInfo
            // later reports it for non-hosted conferences.
            case TSDK_E_CONF_MUTE_CONF:
                muteAll = true;
                postEvent(ConfEvent.MUTE_CONF_RESULT, result);
                break;
            case TSDK_E_CONF_UNMUTE_CONF:
                muteAll = false;
                postEvent(ConfEvent.UN_MUTE_CONF_RESULT, result);
                break;
            case TSDK_E_CONF_LOCK_CONF:
                postEvent(ConfEvent.LOCK_CONF_RESULT, result);
                break;
            case TSDK_E_CONF_UNLOCK_CONF:
                postEvent(ConfEvent.UN_LOCK_CONF_RESULT, result);
                break;
            case TSDK_E_CONF_ADD_ATTENDEE:
                postEvent(ConfEvent.ADD_ATTENDEE_RESULT, result);
                break;
            case TSDK_E_CONF_REMOVE_ATTENDEE:
                postEvent(ConfEvent.DEL_ATTENDEE_RESULT, result);
                break;
            case TSDK_E_CONF_MUTE_ATTENDEE:
                postEvent(ConfEvent.MUTE_ATTENDEE_RESULT, result);
                break;
            case TSDK_E_CONF_UNMUTE_ATTENDEE:
                postEvent(ConfEvent.UN_MUTE_ATTENDEE_RESULT, result);
                break;
            case TSDK_E_CONF_CONF_SUBTITLE_SWITCH:
                postEvent(ConfEvent.CONF_SUBTITLE_SWITCH, result);
                break;
            default:
                handleOtherOperationResult(conference, resultInfo);
        }
    }

    /**
     * Second half of the operation switch; types not matched here are ignored.
     */
    public final void handleOtherOperationResult(TsdkConference conference, TsdkConfOperationResult resultInfo) {
        int result = resultInfo.getReasonCode();
        switch (TsdkConfOperationType.enumOf(resultInfo.getOperationType())) {
            case TSDK_E_CONF_SET_HANDUP:
                postEvent(ConfEvent.HAND_UP_RESULT, result);
                break;
            case TSDK_E_CONF_CANCLE_HANDUP:
                postEvent(ConfEvent.CANCEL_HAND_UP_RESULT, result);
                break;
            case TSDK_E_CONF_SET_VIDEO_MODE:
                postEvent(ConfEvent.SET_CONF_MODE_RESULT, result);
                break;
            case TSDK_E_CONF_WATCH_ATTENDEE:
                postEvent(ConfEvent.WATCH_ATTENDEE_RESULT, result);
                break;
            case TSDK_E_CONF_WATCH_SVC_ATTENDEE:
                postEvent(ConfEvent.WATCH_SVC_ATTENDEE_RESULT, result);
                break;
            case TSDK_E_CONF_BROADCAST_ATTENDEE:
                postEvent(ConfEvent.BROADCAST_ATTENDEE_RESULT, result);
                break;
            case TSDK_E_CONF_CANCEL_BROADCAST_ATTENDEE:
                postEvent(ConfEvent.CANCEL_BROADCAST_RESULT, result);
                break;
            // Chairman request and release results go to their own methods instead of the
            // listener.
            case TSDK_E_CONF_REQUEST_CHAIRMAN:
                onRequestChairmanResult(result, conference);
                break;
            case TSDK_E_CONF_RELEASE_CHAIRMAN:
                notifyChairmanReleased(result);
                break;
            case TSDK_E_CONF_START_RECORD_BROADCAST:
                postEvent(ConfEvent.START_RECORD_RESULT, result);
                break;
            case TSDK_E_CONF_STOP_RECORD_BROADCAST:
                postEvent(ConfEvent.STOP_RECORD_RESULT, result);
                break;
            // Postpone passes the whole result object, not only the reason code.
            case TSDK_E_CONF_POSTPONE_CONF:
                postEvent(ConfEvent.POSTPONE_CONF_RESULT, resultInfo);
                break;
            case TSDK_E_CONF_REQUEST_PRESENTER:
                postEvent(ConfEvent.REQUEST_PRESENTER_RESULT, result);
                break;
            case TSDK_E_CONF_HANG_UP_ATTENDEE:
                postEvent(ConfEvent.CONF_HANG_UP_ATTENDEE, result);
                break;
            default:
                break;
        }
    }

    /**
     * Status is 1 or 0, as sent by handleConfInfoUpdate from the subtitle flag.
     */
    public final void notifySubtitleStatus(int status) {
        EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.evt_meeting_subtitle_status", status);
    }

    /**
     * tempUserReady is set only on result 0 and is never cleared here. The event is posted for
     * every non-null result, success or not.
     */
    public void handleTempUserResult(int code, TsdkCommonResult tempResult) {
        LogUtil.logTagged(TAG, "handleGetTempUserResult");
        if (tempResult == null) {
            return;
        }
        if (tempResult.getResult() == 0) {
            setTempUserReady(true);
        }
        postEvent(ConfEvent.GET_TEMP_USER_RESULT, tempResult);
    }

    /**
     * An update for any conference sets ConfSession's refresh flag from isHasChairman. Only an
     * update with the same SDK handle as currentConference goes on to refresh info, members and
     * subtitle status.
     */
    public void handleConfInfoUpdate(TsdkConference updatedConf) {
        if (currentConference == null || updatedConf == null) {
            LogUtil.logTagged(TAG, "handleInfoAndStatusUpdate currentConference is null");
            return;
        }
        LogUtil.logTagged(TAG, "handleInfoAndStatusUpdate isHasChairman " + updatedConf.isHasChairman());
        ConfSession.getInstance().setNeedRefresh(updatedConf.isHasChairman());
        if (currentConference.getHandle() != updatedConf.getHandle()) {
            return;
        }
        LogUtil.logTagged(TAG, "handleInfoAndStatusUpdate subject : " + updatedConf.getSubject());
        updateConfInfo(updatedConf);
        notifySubtitleStatus(updatedConf.isSubtitleEnable() ? 1 : 0);

        try {
            // Role 1 is taken as chairman, and the same role number is passed to setPageSize.
            // Errors in this block are logged and do not undo the updates above.
            if (updatedConf.getSelf() != null) {
                TsdkAttendeeBaseInfo selfAttendeeInfo = updatedConf.getSelf().getBaseInfo();
                if (selfAttendeeInfo != null) {
                    ConfSession.getInstance().setChairman(selfAttendeeInfo.getRole() == 1);
                    ConfSession.getInstance().setPageSize(selfAttendeeInfo.getRole());
                }
            }
        } catch (Exception e) {
            LogUtil.logWithArgs(TAG, "handleInfoAndStatusUpdate()", e.getMessage());
        }
    }

    /**
     * Processes the SDK join result. Success dispatches the (isSvcCall, isRejoinConf) pair and,
     * unless this call id matches joinedConfId, records the conf id and runs handleMeetingJoining.
     * Failure releases a held call, sets the screen-locked flag and posts JOIN_CONF_FAILED with
     * the code.
     */
    public void handleJoinConfResult(TsdkConference tsdkconference, TsdkCommonResult result, TsdkJoinConfIndInfo indInfo) {
        if (tsdkconference == null || result == null) {
            return;
        }
        // Cleared for both outcomes, after the null check.
        CallEventDispatcher.getInstance().setJoinStarted(false);
        int resultCode = result.getResult();
        if (resultCode == 0) {
            androidx.core.util.Pair<Integer, Integer> eventPair = new androidx.core.util.Pair<>(tsdkconference.getCall().getCallInfo().getIsSvcCall(), indInfo.getIsRejoinConf());
            EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.conf.option.successs", eventPair);
            String confIdStr = "" + tsdkconference.getCall().getCallInfo().getCallId();
            // A repeat result for the already joined id only refreshes currentConference and skips
            // session registration.
            if (TextUtils.equals(joinedConfId, confIdStr)) {
                currentConference = tsdkconference;
                return;
            }
            if (indInfo.getIsRejoinConf() == 1) {
                currentConference = tsdkconference;
            }
            // An empty conf id in the indication keeps the previous joinedConfId.
            if (!TextUtils.isEmpty(indInfo.getConfId())) {
                joinedConfId = indInfo.getConfId();
            }
            handleMeetingJoining(tsdkconference, indInfo);
        } else {
            if (callHeld) {
                Session session = CallEventDispatcher.getInstance().getSession(CallEventDispatcher.getInstance().getCurrentCallId());
                if (session != null) {
                    session.unHoldCall();
                }
            }
            ConfSession.getInstance().setScreenLocked(true);
            LogUtil.logTagged(TAG, "handleJoinConfResult joining meeting failed");
            postEvent(ConfEvent.JOIN_CONF_FAILED, resultCode);
        }
    }

    /**
     * Resets speakerNames to a fresh two-slot array, then either fills the speaker data or, with
     * no speakers, clears speakerMember. The listener gets the raw info either way, including
     * null.
     */
    public void handleSpeakerList(TsdkConfSpeakerInfo info) {
        speakerNames = new String[2];
        if (info != null && info.getSpeakerNum() != 0) {
            updateSpeakerInfo(info);
        } else {
            speakerMember = null;
        }
        postEvent(ConfEvent.SPEAKER_LIST_IND, info);
    }

    public Member getSelfMemberIfInConf() {
        if (currentConference == null) {
            return null;
        }
        return getSelfMember();
    }

    /**
     * Sorts the speaker list in place by descending volume, so volumes 10, 40, 25 become 40, 25,
     * 10, and fills speakerNames with up to two names. speakerMember comes from the loudest entry,
     * or from the second when the loudest has an empty number; with no second entry it becomes
     * null. speakerNames must be allocated first, as handleSpeakerList does.
     */
    public final void updateSpeakerInfo(TsdkConfSpeakerInfo info) {
        List<TsdkConfSpeaker> updatedSpeaker = info.getSpeakers();
        Collections.sort(updatedSpeaker, (o1, o2) -> o2.getSpeakingVolume() - o1.getSpeakingVolume());
        for (int i = 0; i < Math.min(2, info.getSpeakerNum()); i++) {
            speakerNames[i] = updatedSpeaker.get(i).getBaseInfo().getDisplayName();
        }
        if (ListUtils.hasIndex(info.getSpeakers(), 0)) {
            Member speakerMember = new Member();
            String number = AttendeeMapper.normalizeNumber(updatedSpeaker.get(0).getBaseInfo().getNumber());
            if ("".equals(updatedSpeaker.get(0).getBaseInfo().getNumber()) || TextUtils.equals(number, "")) {
                if (updatedSpeaker.size() > 1) {
                    speakerMember.setNumber(updatedSpeaker.get(1).getBaseInfo().getNumber());
                    speakerMember.setDisplayName(updatedSpeaker.get(1).getBaseInfo().getDisplayName());
                    speakerMember.setUserId(updatedSpeaker.get(1).getBaseInfo().getUserId());
                } else {
                    this.speakerMember = null;
                    return;
                }
            } else {
                speakerMember.setNumber(updatedSpeaker.get(0).getBaseInfo().getNumber());
                speakerMember.setDisplayName(updatedSpeaker.get(0).getBaseInfo().getDisplayName());
                speakerMember.setUserId(updatedSpeaker.get(0).getBaseInfo().getUserId());
            }
            this.speakerMember = speakerMember;
        }
    }

    /**
     * Rebuilds the member list from the conference's attendees into memList and makes it
     * memberList, putting each chairman at the front. Example: attendees A, chairman B, C give B,
     * A, C.
     */
    public final void refreshMemberList(TsdkConference tsdkConference, List<Member> memList) {
        Member memberItem;
        inConfCount = 0;

        List<TsdkAttendee> attendees = tsdkConference.getAttendeeList();

        for (TsdkAttendee attendee : attendees) {
            Member member = AttendeeMapper.toMember(attendee);
            // The self attendee becomes selfMember. A pending micMuted flag is consumed once and
            // triggers NEED_UPDATE_STATE.
            if (attendee.getStatusInfo().getIsSelf() == 1) {
                member.setSelf(true);
                setSelfMember(member);
                if (ConfSession.getInstance().micMuted) {
                    ConfSession.getInstance().micMuted = false;
                    postEvent(ConfEvent.NEED_UPDATE_STATE, member);
                }
            }

            if (member.getRole() == TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN) {
                memList.add(0, member);
            } else {
                memList.add(member);
            }

            // Only video members in the conference are counted, and a count of one leads to
            // setBigConfPip(false).
            if (member.getStatus() == CallState.IN_CONF && !member.getIsAudio()) {
                this.inConfCount++;
            }
        }

        if (this.inConfCount == 1) {
            ConfSession.getInstance().setBigConfPip(false);
        }

        this.memberList = memList;
        // STATE_UPDATE carries the conference handle as a string and is posted before the
        // full-update pass below.
        this.postEvent(ConfEvent.STATE_UPDATE, String.valueOf(tsdkConference.getHandle()));
        LogUtil.logTagged(TAG, "upMemberList memberList = " + this.memberList.size());

        // On a full update, members not found by number in the attendee list are marked LEAVED,
        // set back to attendee, and lose their host and present flags.
        if (tsdkConference.getConfAttendeeUpdateType() == TsdkConfAttendeeUpdateType.TSDK_E_CONF_ATTENDEE_UPDATE_ALL) {
            Iterator<Member> memberIterator = this.memberList.iterator();

            while (memberIterator.hasNext()) {
                memberItem = memberIterator.next();
                if (!containsAttendee(memberItem, tsdkConference.getAttendeeList())) {
                    memberItem.setStatus(CallState.LEAVED);
                    memberItem.setRole(TsdkConfRole.TSDK_E_CONF_ROLE_ATTENDEE);
                    memberItem.setHost(false);
                    memberItem.setPresent(false);
                }
            }
        }
    }

    /**
     * 设置主持人
     */
    public final void autoSetChairman(TsdkOnEvtConfBaseInfoInd indInfo, String account, String pageName) {
        // Does nothing unless ConfSession reports sharing or in-call, which onConfBaseInfoInd
        // reads before its delayed block clears them.
        if (ConfSession.getInstance().isSharing() || ConfSession.getInstance().isInCall()) {
            ConfSession.getInstance().videoOn = false;
            // A scheduler account match requests chairman with the indicated chairman value and
            // sets reconnecting on 0. The subject is set from that value whatever the result.
            if (account.equals(indInfo.param.confBaseInfo.getScheduserAccount()) && !TextUtils.isEmpty(pageName)) {
                int result = requestChairman(indInfo.param.confBaseInfo.getChairmanPwd());
                if (result == 0) {
                    ConfSession.getInstance().reconnecting = true;
                }
                ConfSession.getInstance().setSubject(indInfo.param.confBaseInfo.getChairmanPwd());
            }

            // One-shot path driven by stored preferences: both stored values are cleared after a
            // single attempt, whether or not it succeeded.
            if (!BelriNorMeetingManager.INSTANCE.isAvailable() && PrefsUtils.getBoolean("create_meeting_smc_2", false) && !ConfSession.getInstance().sharingScreen) {
                int chairmanResult = this.requestChairman(PrefsUtils.getString("chairmanpwd_smc_2"));
                if (chairmanResult == 0) {
                    ConfSession.getInstance().reconnecting = true;
                }
                PrefsUtils.putString("chairmanpwd_smc_2", "");
                PrefsUtils.putBoolean("create_meeting_smc_2", false);
            }
        }
    }

    public final void handleConfBaseInfoExtra(TsdkOnEvtConfBaseInfoInd indInfo) {
    }

    /**
     * Copies conference attributes into confBaseInfo, then rebuilds the member list.
     */
    public void updateConfInfo(TsdkConference tsdkConference) {
        LogUtil.logTagged(TAG, "updateConfInfo");
        this.confEnvType = tsdkConference.getConfEnvType();
        this.confBaseInfo.setSize(tsdkConference.getSize());
        this.confBaseInfo.setConfID(tsdkConference.getConfId());
        this.confBaseInfo.setSubject(tsdkConference.getSubject());
        this.confBaseInfo.setSchedulerName(tsdkConference.getScheduserName());
        this.confBaseInfo.setConfState(AttendeeMapper.mapConfState(tsdkConference.getConfState()));
        this.confBaseInfo.setMediaType(tsdkConference.getConfMediaType());
        this.confBaseInfo.setLock(tsdkConference.isLock());
        this.confBaseInfo.setRecord(tsdkConference.isRecord());
        this.confBaseInfo.setSupportRecord(tsdkConference.isSupportRecordBroadcast());
        this.confBaseInfo.setRemainTime(tsdkConference.getRemainTime());
        // Hosted convergent conferences report all-mute themselves; other types use the local
        // muteAll taken from operation results.
        if (TsdkConfEnvType.TSDK_E_CONF_ENV_HOSTED_CONVERGENT_CONFERENCE == tsdkConference.getConfEnvType()) {
            this.confBaseInfo.setMuteAll(tsdkConference.isAllMute());
        } else {
            this.confBaseInfo.setMuteAll(this.muteAll);
        }

        if (this.memberList == null) {
            this.memberList = new ArrayList<>();
        }

        // A fresh list is passed each time, so refreshMemberList replaces memberList instead of
        // appending to it.
        List<Member> memList = new ArrayList<>();
        refreshMemberList(tsdkConference, memList);
    }

    public String getConfId() {
        return this.confId;
    }
}
