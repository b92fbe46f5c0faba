/*
 * Holds one shared, mutable record of conference call state, which other code reads and writes
 * through public fields or plain accessors. getInstance creates the shared object on first use and
 * keeps it in InstanceHolder, and getBigSsrc and getSmallSsrc read the SSRC list through that
 * shared object rather than through this. Position listeners are held as weak references and
 * called back by notifyPositionChanged. reset puts many flags and strings back to their declared
 * initial values and leaves others as they are. getSsrcForPip alternates between two SSRC picks
 * using svcBigConfPip, and getLayoutSsrcs passes watchIndex and sharedWatch to a PageUtils layout
 * chosen by watchMode.
 */
package conf.session;

import android.content.Intent;

import com.bratetia.module.belrinor.bean.CallInfo;
import com.bratetia.module.belrinor.bean.Member;
import com.huawei.ecterminalsdk.base.TsdkCallInfo;
import com.huawei.ecterminalsdk.base.TsdkLableSsrcData;
import com.huawei.ecterminalsdk.models.call.TsdkCall;

import app.belrinor.BelriNorMeetingManager;
import app.belrinor.conference.ConferenceManager;
import app.sponsor.page.PositionCallback;
import app.util.ListUtils;
import app.util.LogUtil;
import app.belrinor.util.PageUtils;
import conf.event.WatchMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 会议会话状态
 * 通过 getInstance() 获取共享实例
 */
public class ConfSession {
    /** 日志标签 */
    public static final String TAG = "a";

    public CallInfo callInfo;
    public boolean joinPending;
    public int selectedIndex;
    /**
     * Created on first addListener. Entries are weak, so a listener with no other references can
     * be collected. Neither notifyPositionChanged nor removeListener prunes dead entries, and
     * reset empties the list in place.
     */
    public List<WeakReference<PositionCallback>> listeners;
    /**
     * Stored by reference from setSsrcList. Index 1 feeds getBigSsrc and index 0 feeds
     * getSmallSsrc, and reset clears this same list object.
     */
    public ArrayList<TsdkLableSsrcData> ssrcList;
    public Intent intent;
    public TsdkCall tsdkCall;
    public Member selfMember;
    public int callMode;
    public boolean audioOnly;
    /**
     * Starts as null and reset does not clear it. getLayoutSsrcs treats null the same as None and
     * PIP_WATCH and builds the default page.
     */
    public WatchMode watchMode;
    public Member chairmanMember;
    /**
     * Written together with watchIndex by setWatchState, and read only by the aux and gallery
     * layouts in getLayoutSsrcs.
     */
    public boolean sharedWatch;
    public boolean startupPending;
    public boolean uiRefreshing;
    public boolean videoOn = false;
    public boolean micMuted = false;
    public boolean handRaised = false;
    public boolean pipOn = false;
    public boolean galleryOn = false;
    public boolean ringing = false;
    public boolean chairman = false;
    public boolean needRefresh = false;
    public int volume = 0;
    public boolean inviting = false;
    public boolean muteAll = false;
    public boolean pipEnabled = false;
    public boolean sharingScreen = false;
    public String confName = "";
    public String userName = "";
    public String confId = "";
    public String hostName = "";
    public String subject = "";
    public String serverAddress = "";
    public String accessCode = "";
    public String accessNumber = "";
    public String confPassword = "";
    public String watchTarget = "";
    public boolean reconnecting = false;
    public boolean inCall = false;
    public boolean sharing = false;
    public int watchIndex = 0;
    public boolean lockedView = false;
    public boolean autoMute = false;
    public boolean audioLevelOn = false;
    public boolean ready = true;
    public boolean sharingPaused = false;
    public boolean camTurning = false;
    public boolean lobbyFlag = false;
    public boolean allowUnmute = false;
    public boolean lockedFlag = false;
    public boolean selfPinned = false;
    public boolean muteRequested = false;
    public Member focusMember = null;
    public boolean speakerOn = true;
    public int viewMode = 0;
    public boolean pendingLeave = false;
    public boolean showRequestAddVideo = false;
    public boolean tempFlag = false;
    public int speakerState = 0;
    public long startTime = 0L;
    public boolean resetFlag = false;
    public boolean lowBandwidth = false;
    public boolean pendingCallEnd = false;
    /**
     * Stored inverted behind setFirstRunOff and isFirstRunOff, and reset leaves it alone.
     */
    public boolean firstRun = true;
    public boolean wasMuted = false;
    public boolean noVideo = false;
    public boolean cameraMuted = false;
    /**
     * Written by both setBigConfPip and setBigConfPipFlag. While it is true, getSsrcForPip
     * alternates between the big and small picks.
     */
    public boolean bigConfPip = false;
    public boolean speakerOff = false;
    /**
     * Flipped on every getSsrcForPip call, whatever bigConfPip is, and reset does not restore it,
     * so the alternation phase carries over from one session to the next.
     */
    public boolean svcBigConfPip = false;
    public boolean recording = false;
    public int pageSize = 0;
    public boolean locked = false;
    public boolean mirrored = false;
    public boolean signalOn = false;
    public boolean firstJoin = true;
    public int retryCount = 0;
    public Member lastMember = null;
    public int layoutIndex = 0;
    public boolean localMuted = false;
    public boolean reJoinConf = false;
    public boolean screenLocked = false;
    /**
     * Set through setSpeakerLocked, which keeps true only while getInConfCount() is above 1.
     */
    public boolean speakerLocked = false;
    public boolean screenShare = false;
    public boolean galleryWatch = false;
    public boolean miniWatch = false;
    /**
     * Backing field for setShowControls and isShowControls; reset sets it to false.
     */
    public boolean auxData = false;
    public boolean loggedIn = false;
    public boolean deviceStateNotified = false;
    public boolean sessionModified = false;
    public boolean inConf = false;
    public boolean pageIdle = true;
    public int videoMemberCount = 0;

    /**
     * 获取会议会话实例，不存在则创建
     * @return 会议会话实例
     */
    public static ConfSession getInstance() {
        // Creates the shared session only when the holder is empty. If the holder has been set to
        // null, the next call builds a fresh session.
        if (ConfSession.InstanceHolder.getInstance() == null) {
            ConfSession.InstanceHolder.setInstance(new ConfSession());
        }
        // Reads back through the holder, so an instance stored by InstanceHolder.setInstance is
        // what every later call returns.
        return ConfSession.InstanceHolder.getInstance();
    }

    public boolean isBigConfPip() {
        return bigConfPip;
    }

    public void setBigConfPip(boolean bigConfPip) {
        this.bigConfPip = bigConfPip;
    }

    public void setRinging(boolean ringing) {
        this.ringing = ringing;
    }

    public void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    public int getWatchIndex() {
        return watchIndex;
    }

    public void setWatchIndex(int watchIndex) {
        this.watchIndex = watchIndex;
    }

    /**
     * Reads what setShowControls writes.
     */
    public boolean isShowControls() {
        return auxData;
    }

    public boolean isGalleryWatch() {
        return galleryWatch;
    }

    public boolean isMiniWatch() {
        return miniWatch;
    }

    public boolean isSelfPinned() {
        return selfPinned;
    }

    /**
     * 通知所有仍存活的监听者
     * @param position 位置
     */
    public void notifyPositionChanged(int position) {
        // Callbacks must not add or remove listeners while this loop runs, because the for-each
        // iterator over this same list would throw ConcurrentModificationException.
        List<WeakReference<PositionCallback>> list = listeners;
        if (list == null) {
            return;
        }
        for (WeakReference<PositionCallback> reference : list) {
            // Skips null entries and entries whose listener has been collected, but leaves them in
            // the list.
            if (reference != null && reference.get() != null) {
                // Listeners are called in the order they were added, so one added twice is
                // notified twice.
                reference.get().onPageChanged(position);
            }
        }
    }

    /**
     * 添加监听者（弱引用持有）
     * @param listener 监听者
     */
    public void addListener(PositionCallback listener) {
        // The list is created on the first add, which is why notify and remove treat a null list
        // as having no listeners.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // No duplicate check is made, and a null listener is stored as a reference that notify
        // always skips.
        WeakReference<PositionCallback> reference = new WeakReference<>(listener);
        listeners.add(reference);
    }

    /**
     * 重置会话状态
     */
    public void reset() {
        // Fields not assigned here keep their values across a reset, among them callInfo,
        // tsdkCall, selfMember, callMode, watchMode, watchIndex, micMuted, inCall, sharing,
        // accessCode, accessNumber, firstRun, bigConfPip and svcBigConfPip.
        videoOn = false;
        handRaised = false;
        ringing = false;
        chairman = false;
        sharingPaused = false;
        lobbyFlag = false;
        selfPinned = false;
        allowUnmute = false;
        muteRequested = false;
        speakerOn = true;
        needRefresh = false;
        volume = 0;
        pipEnabled = false;
        speakerState = 0;
        inviting = false;
        muteAll = false;
        camTurning = false;
        resetFlag = false;
        subject = "";
        sharingScreen = false;
        pendingLeave = false;
        viewMode = 0;
        focusMember = null;
        startTime = 0L;
        reconnecting = false;
        pendingCallEnd = false;
        intent = null;
        confName = "";
        userName = "";
        confId = "";
        hostName = "";
        serverAddress = "";
        confPassword = "";
        watchTarget = "";
        wasMuted = false;
        showRequestAddVideo = false;
        // Emptied rather than set to null, so addListener keeps adding to this same list object.
        List<WeakReference<PositionCallback>> list = listeners;
        if (list != null) {
            list.clear();
        }
        chairmanMember = null;
        locked = false;
        startupPending = false;
        uiRefreshing = false;
        mirrored = false;
        speakerOn = true;
        firstJoin = true;
        auxData = false;
        retryCount = 0;
        lastMember = null;
        localMuted = false;
        // Clears the very list passed to setSsrcList, which empties it for every holder of that
        // reference. Later getBigSsrc and getSmallSsrc calls then fall back to their arguments.
        ArrayList<TsdkLableSsrcData> ssrcs = ssrcList;
        if (ssrcs != null) {
            ssrcs.clear();
        }
        screenLocked = false;
        galleryWatch = false;
        miniWatch = false;
        layoutIndex = 0;
        reJoinConf = false;
        joinPending = false;
        // Assigned directly, so the BelriNorMeetingManager.setMember(null) side effect of
        // setSpeakerLocked does not happen here.
        speakerLocked = false;
    }

    public void setLockedFlag(boolean flag) {
        this.lockedFlag = flag;
    }

    /**
     * Both values feed getLayoutSsrcs. watchIndex is used by every layout; sharedWatch is used by
     * the aux and gallery ones.
     */
    public void setWatchState(int watchIndex, boolean sharedWatch) {
        this.watchIndex = watchIndex;
        this.sharedWatch = sharedWatch;
    }

    public void setTsdkCall(TsdkCall tsdkCall) {
        this.tsdkCall = tsdkCall;
    }

    public void setInCall(boolean flag) {
        this.inCall = flag;
    }

    public void setCallMode(int mode) {
        this.callMode = mode;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public void setJoinPending(boolean pending) {
        this.joinPending = pending;
    }

    public void setChairman(boolean chairman) {
        LogUtil.logWithArgs(TAG, "setChairman"," chairman = " +  chairman );
        this.chairman = chairman;
    }

    public void setSubject(String message) {
        this.subject = message;
    }

    public void setHostName(String name) {
        this.hostName = name;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setScreenLocked(boolean locked) {
        this.screenLocked = locked;
    }

    public void setSignalOn(boolean on) {
        this.signalOn = on;
    }

    public void setMicMuted(boolean microphone) {
        this.micMuted = microphone;
    }

    public void setPageSize(int size) {
        this.pageSize = size;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setLayoutIndex(int layoutIndex) {
        this.layoutIndex = layoutIndex;
    }

    public void setAccessCode(String code) {
        this.accessCode = code;
    }

    public void setServerAddress(String address) {
        this.serverAddress = address;
    }

    public Member getFocusMember() {
        return focusMember;
    }

    public void setNeedRefresh( boolean needRefresh ) {
        this.needRefresh = needRefresh;
    }

    public TsdkCall getCallSession() {
        return tsdkCall;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setLastMember(Member info) {
        this.lastMember = info;
    }

    /**
     * 交替返回大流与小流的SSRC
     * @param callInfo 通话信息
     * @return 选中的SSRC
     */
    public int getSsrcForPip(TsdkCallInfo callInfo) {
        LogUtil.logWithArgs(TAG, "getSSrc", "svcBigConfPipFlag == " + svcBigConfPip);
        // callInfo must not be null, because both branches read from it.
        int selectedSsrc;
        // Takes the big branch only when bigConfPip is on and the previous call took the small
        // one. Example: with bigConfPip true and a two-entry ssrcList labelled 100 and 200,
        // successive calls return 199, then 101, then 199, because the big pick is decremented and
        // the small pick incremented.
        if (bigConfPip && !svcBigConfPip) {
            // If ssrcList has no usable second entry, getBigSsrc returns the table end, so the
            // result becomes that end minus one.
            selectedSsrc = getBigSsrc(callInfo.getSsrcTableEnd());
            selectedSsrc--;
        } else {
            // With bigConfPip off, this branch runs on every call and returns the small label plus
            // one, or the table start plus one as the fallback.
            selectedSsrc = getSmallSsrc(callInfo.getSsrcTableStart());
            selectedSsrc++;
        }
        // Flips even when bigConfPip is off, so switching bigConfPip on mid-call can start the
        // alternation on either branch.
        svcBigConfPip = !svcBigConfPip;
        return selectedSsrc;
    }

    public void setWasMuted(boolean wasMuted) {
        this.wasMuted = wasMuted;
    }

    public int getBigSsrc(int selectedSsrc) {
        // Looks the list up through getInstance() rather than this. Returns the label at index 1
        // when hasIndex reports it present, and otherwise returns the passed fallback unchanged.
        List<TsdkLableSsrcData> list = getInstance().getSsrcList();
        if(ListUtils.hasIndex(list, 1)){
            selectedSsrc = list.get(1).getLableSsrcData();
        }
        return selectedSsrc;
    }

    public void setLocalMuted(boolean localMuted) {
        this.localMuted = localMuted;
    }

    public int getSmallSsrc(int selectedSsrc) {
        List<TsdkLableSsrcData> list = getInstance().getSsrcList();
        // The guard tests index 1, so index 0 is read only when hasIndex reports a second entry.
        // With fewer entries the passed fallback is returned.
        if(ListUtils.hasIndex(list, 1)){
            selectedSsrc = list.get(0).getLableSsrcData();
        }
        return selectedSsrc;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ArrayList<TsdkLableSsrcData> getSsrcList() {
        return ssrcList;
    }

    public void setReJoinConf( boolean reJoinConf ) {
        this.reJoinConf = reJoinConf;
    }

    public WatchMode getWatchMode() {
        return watchMode;
    }

    public void setShowControls(boolean auxData) {
        this.auxData = auxData;
    }

    public int getSpeakerState() {
        return speakerState;
    }

    public void setWatchTarget( String watchTarget ) {
        this.watchTarget = watchTarget;
    }

    /**
     * 按当前观看模式计算布局
     * @param viewCount 画面数量
     * @return 布局数据
     */
    public int[] getLayoutSsrcs(int viewCount) {
        // The AUX_DATA and MINI_WATCH pages ignore viewCount. Any mode not listed, including null,
        // falls through to PageUtils.defaultPage.
        WatchMode mode = getWatchMode();
        if (mode == WatchMode.AUX_DATA) {
            return PageUtils.auxDataPage(watchIndex, sharedWatch);
        } else if (mode == WatchMode.MINI_WATCH) {
            return PageUtils.miniWatchPage(watchIndex);
        } else if (mode == WatchMode.GALLERY_WATCH) {
            return PageUtils.galleryPage(viewCount, watchIndex, sharedWatch);
        } else {
            return PageUtils.defaultPage(viewCount, watchIndex);
        }
    }

    /**
     * 仅当会中人数大于1时保留该状态，否则清除
     * @param pip 状态值
     */
    public void setSpeakerLocked( boolean pip ) {
        // Example: with getInConfCount() at 1, setSpeakerLocked(true) leaves speakerLocked false
        // and clears the manager's member. With the count at 3, the given value is stored.
        if (ConferenceManager.getInstance().getInConfCount() > 1) {
            speakerLocked = pip;
        } else {
            // Runs whenever the count is 1 or less, whether pip is true or false.
            BelriNorMeetingManager.INSTANCE.setMember( null );
            speakerLocked = false;
        }
    }

    public Member getChairmanMember() {
        return chairmanMember;
    }

    public void setFirstJoin(boolean firstJoin) {
        this.firstJoin = firstJoin;
    }

    public Member getSelfMember() {
        return selfMember;
    }

    public void setShowRequestAddVideo( boolean showRequestAddVideo ) {
        LogUtil.logWithArgs(TAG, "setShowRequestAddVideo", "showRequestAddVideo =" + showRequestAddVideo);
        this.showRequestAddVideo = showRequestAddVideo;
    }

    public boolean isLockedFlag() {
        return lockedFlag;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isMuteRequested() {
        return muteRequested;
    }

    public void setNoVideo(boolean noVideo) {
        this.noVideo = noVideo;
    }

    public boolean isInCall() {
        return inCall;
    }

    public void setUserName(String userName) {
        this.userName =  userName ;
    }

    public boolean isSharing() {
        return sharing;
    }

    /**
     * Writes the same field as setBigConfPip.
     */
    public void setBigConfPipFlag( boolean bigConfPip ) {
        this.bigConfPip = bigConfPip;
    }

    public boolean isChairman() {
        return chairman;
    }

    public void setSsrcList( ArrayList<TsdkLableSsrcData> ssrcList ) {
        this.ssrcList = ssrcList;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setGalleryWatch( boolean galleryWatch ) {
        this.galleryWatch = galleryWatch;
    }

    public boolean isLocalMuted() {
        return localMuted;
    }

    public void setWatchMode(WatchMode watchMode) {
        this.watchMode = watchMode;
    }

    public boolean isRinging() {
        return ringing;
    }

    public void setMiniWatch( boolean miniWatch ) {
        this.miniWatch = miniWatch;
    }

    public boolean isFirstRunOff() {
        // With the default firstRun of true, this returns false until setFirstRunOff(true) is
        // called.
        return !firstRun;
    }

    public void setFirstRunOff(boolean firstRunOff) {
        // Stored inverted, so setFirstRunOff(true) writes false to firstRun.
        this.firstRun = !firstRunOff;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setInConf(boolean inConf) {
        this.inConf = inConf;
    }

    public void setCallInfo(CallInfo callInfo) {
        this.callInfo = callInfo;
    }

    public boolean isReJoinConf() {
        // Writes a log line on every read.
        LogUtil.logTagged(TAG, "isReJoinConf" + reJoinConf);
        return reJoinConf;
    }

    public void setChairmanMember( Member member ) {
        this.chairmanMember = member;
    }

    public boolean isSpeakerLocked() {
        return speakerLocked;
    }

    public void setSelfPinned(boolean selfPinned) {
        this.selfPinned = selfPinned;
    }

    public boolean isFirstJoin() {
        return firstJoin;
    }

    public void setSessionModified(boolean sessionModified) {
        this.sessionModified = sessionModified;
    }

    public void setSelfMember(Member member) {
        this.selfMember = member;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    /**
     * 移除指定的监听者
     * @param listener 监听者
     */
    public void removeListener(PositionCallback listener) {
        if (listeners == null) {
            return;
        }
        Iterator<WeakReference<PositionCallback>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<PositionCallback> weakRef = iterator.next();
            // Compares by identity and removes every matching entry, so a listener added twice is
            // fully removed. A null listener matches nothing, since null and collected referents
            // are skipped, and those dead entries stay in the list.
            if (weakRef != null && weakRef.get() != null && weakRef.get() == listener) {
                iterator.remove();
            }
        }
    }

    public boolean isNoVideo() {
        return noVideo;
    }

    /**
     * 实例持有者
     */
    public static class InstanceHolder {
        /** 会议会话实例 */
        public static ConfSession instance;

        /**
         * 获取实例
         * @return 会议会话实例
         */
        public static ConfSession getInstance() {
            // Returns null until setInstance has been called, which is how ConfSession.getInstance
            // detects first use.
            return instance;
        }

        /**
         * 设置实例
         * @param instance 会议会话实例
         * @return 设置的实例
         */
        public static ConfSession setInstance(ConfSession instance) {
            // Replacing the instance changes what ConfSession.getInstance returns for all later
            // callers. Passing null makes its next call build a new session.
            InstanceHolder.instance = instance;
            return instance;
        }
    }
}
