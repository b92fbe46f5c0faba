/*
 * Shows a remote participant's video on a meeting page and decides which member to watch.
 * Broadcasts reach the receiver only while the page is visible. Most are turned into numbered
 * messages for WatchHandler on the main looper, and some set speakMember first. The handler calls
 * back through the static accessors to pick a member: the handler-set speaker, then the host
 * activity's watch member, then the session's chairman member. It then either re-attaches video
 * containers through VideoViewManager or asks the conference manager to watch that member by user
 * id. svcMode chooses between the SVC watch path and the AVC path, which only attaches containers.
 */
package app.meeting.aux;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bratetia.module.belrinor.bean.Member;
import com.bratetia.module.belrinor.bean.MyTsdkCallInfo;
import com.bratetia.module.belrinor.meeting.view.activity.SponsorMeetingActivity;
import com.huawei.ecterminalsdk.base.TsdkCallInfo;
import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendees;

import androidx.core.util.Pair;

import app.common.thread.MainThreadExecutor;
import app.common.util.DensityUtil;
import app.belrinor.BelriNorMeetingManager;
import app.belrinor.conference.CallIdTracker;
import app.belrinor.conference.ConferenceManager;
import app.platform.module.belrinor.broadcast.EventDispatcher;
import app.platform.module.belrinor.broadcast.EventReceiver;
import app.conf.presenter.VideoViewManager;
import app.sponsor.page.PositionCallback;
import conf.event.WatchMode;
import conf.session.ConfSession;
import belrinor.databinding.SimpleFrameBinding;
import app.util.ListUtils;
import app.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Members are passed straight through a constructor rather than through arguments, which is why
 * the ValidFragment lint check is suppressed here and on that constructor.
 */
@SuppressLint("ValidFragment")
public class RemoteFragment extends LazyLoadFragment implements PositionCallback {
    private static final String TAG = "RemoteFragment";

    /**
     * Assigned in createContentView; every view access in this class goes through it, so it must
     * be set before initView, the handler or the show and hide methods touch it.
     */
    public SimpleFrameBinding binding;

    /**
     * True selects the SVC path (watch one attendee by user id), false the AVC path (containers
     * only). It is written by the constructor, by refreshParams and by the option-success
     * broadcast, where a Pair whose first value is 1 means true.
     */
    public boolean svcMode;

    public MyTsdkCallInfo callInfo;

    /**
     * Member whose video should be watched. When it is null, the selection code first asks the
     * host activity for its watch member and then falls back to the session's chairman member. It
     * is cleared when the page is hidden and by message 160.
     */
    public Member speakMember;

    /**
     * A null list makes refreshParams and watchSvcAttendee return at once. A size of exactly 1
     * makes refreshParams reload unconditionally.
     */
    public List<Member> memberList;

    /**
     * Result code of the last watchSingleSvcAttendee call, where 0 is treated as success.
     * refreshParams only skips a re-watch when this is still 0.
     */
    public int watchResult = 0;

    public boolean sponsorMode = false;

    /**
     * Replaced in initView by the current configuration's orientation and passed on to every
     * updateVideoState call.
     */
    public int orientation = Configuration.ORIENTATION_LANDSCAPE;

    /**
     * Last layout size taken from getLayoutSsrcs(1). refreshBand compares only element 0 against
     * it to skip repeated events.
     */
    public int[] resolution;

    public VideoViewManager presenter;

    /**
     * Copy of the latest visibility hint, read by onResume to decide whether to re-attach
     * containers.
     */
    public boolean userVisibleHint2 = false;

    /**
     * Fields keep their defaults here: svcMode is false, so the AVC path is taken, and memberList
     * is null, so SVC watches return early.
     */
    public RemoteFragment() {}

    /**
     * isSvc is unboxed into svcMode, so it must not be null.
     */
    @SuppressLint("ValidFragment")
    public RemoteFragment(Boolean isSvc, MyTsdkCallInfo callInfo, Member speaker, List<Member> dataList, boolean sponsorMode) {
        this.svcMode = isSvc;
        this.callInfo = callInfo;
        this.speakMember = speaker;
        this.memberList = dataList;
        this.sponsorMode = sponsorMode;
    }

    /**
     * Nothing is read from arguments; state arrives only through the constructor, refreshParams
     * and broadcasts.
     */
    @Override
    public void parseArguments() {

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching; the base class receives the root and places it.
        binding = SimpleFrameBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public List<Member> getMembers() {
        return memberList;
    }

    /**
     * Runs on the main looper whatever thread posts to it. The weak reference lets the fragment be
     * collected while messages are pending, and messages arriving after that are dropped.
     */
    public static class WatchHandler extends Handler {
        public final WeakReference<RemoteFragment> activityRef;

        public WatchHandler(RemoteFragment activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LogUtil.logTagged(TAG, "handleMessage: " + msg);

            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            // Codes match the receiver: 100 for addlocalview and confstateupdate, 110 for
            // refreshsvcview, 119 for speakerlistind, 120 for watchattendee, 130 for
            // sponsor_meeting_reflushed, 150 for bandChangedWatch, 160 for member cancel, 168 for
            // scchangerefresh and 170 for session_modified_refresh.
            switch (msg.what) {
                // The receiver has already stored the broadcast's member, which may be null, as
                // speakMember. In SVC the containers are re-attached and that member is watched;
                // in AVC nothing happens.
                case 130: {
                    LogUtil.logTagged(TAG,"WATCH_ATTENDEE_FROM_NA");
                    if (RemoteFragment.isSvcMode(activityRef.get())) {
                        activityRef.get().hideWatchView();
                        watchSvcAttendeeOf(activityRef.get(), RemoteFragment.getSpeakMember(activityRef.get()));
                    }
                    break;
                }
                // Same SVC re-watch as 130, but AVC mode also gets its containers attached here.
                case 120:
                    if (RemoteFragment.isSvcMode(activityRef.get())) {
                        LogUtil.logTagged(TAG,"WATCH_ATTENDEE isSvc");
                        activityRef.get().hideWatchView();
                        watchSvcAttendeeOf(activityRef.get(), RemoteFragment.getSpeakMember(activityRef.get()));
                    } else {
                        LogUtil.logTagged(TAG,"WATCH_ATTENDEE isAVC");
                        activityRef.get().showAvcView();
                    }
                    break;
                case 168:
                case 170:
                    refreshScState();
                    break;
                // Only in SVC: shows the second frame and titles it with the first decoded
                // member's display name. The title is left unchanged when the decoded list is null
                // or empty.
                case 110:
                    if (RemoteFragment.isSvcMode(activityRef.get())) {
                        if (RemoteFragment.getBinding(activityRef.get()).secondFrame.getVisibility() == View.GONE) {
                            RemoteFragment.getBinding(activityRef.get()).secondFrame.setVisibility(View.VISIBLE);
                        }
                        List<Member> members = ConferenceManager.getInstance().getDecodedMembers();
                        LogUtil.logWithArgs(TAG,"SVC_REFRESH", "members:" + members);
                        if (members != null && !members.isEmpty()) {
                            RemoteFragment.getBinding(activityRef.get()).titleText.setText(members.get(0).getDisplayName());
                        }
                    }
                    break;
                case 150: {
                    refreshBand();
                    break;
                }
                // In SVC a full reload happens only when memberList has exactly one entry and
                // ListUtils.hasSize(members, 1) holds. Otherwise only the SVC containers are
                // re-attached, with no new watch request.
                case 100: {
                    if (!RemoteFragment.isSvcMode(activityRef.get())) {
                        activityRef.get().showAvcView();
                    } else {
                        List<Member> members = ConferenceManager.getInstance().getDecodedMembers();
                        if (RemoteFragment.getMemberList(activityRef.get()) != null
                                && RemoteFragment.getMemberList(activityRef.get()).size() == 1 && ListUtils.hasSize(members, 1)) {
                            activityRef.get().loadData();
                        } else {
                            activityRef.get().hideWatchView();
                        }
                    }
                    break;
                }
                case 119:
                    refreshSpeakMember();
                    break;
                // Clearing the speaker makes the next selection fall back to the activity's watch
                // member or the chairman member.
                case 160:
                    RemoteFragment.setSpeakMember(activityRef.get(), null);
                    break;
                default:
                    break;
            }
        }

        /**
         * Uses the same selection order as loadData and refreshBand. Once a speaker is known, the
         * session's chairman member is cleared so it is not reused as a later fallback. When both
         * are null, watchSvcAttendee receives null and may use the speaker-locked branch.
         */
        public final void refreshScState() {
            if (!RemoteFragment.isSvcMode(activityRef.get())) {
                LogUtil.logTagged(TAG,"REFRESH_SC_STATE is not SVC");
                return;
            }
            if (RemoteFragment.getSpeakMember(activityRef.get()) == null) {
                RemoteFragment.setSpeakMember(activityRef.get(), RemoteFragment.getSponsorSpeakMemberOf(activityRef.get()));
            }
            Member member;
            if (RemoteFragment.getSpeakMember(activityRef.get()) == null) {
                member = ConfSession.getInstance().getChairmanMember();
            } else {
                member = RemoteFragment.getSpeakMember(activityRef.get());
                ConfSession.getInstance().setChairmanMember(null);
            }
            RemoteFragment.watchSvcAttendeeOf(activityRef.get(), member);
        }

        /**
         * Voice-driven watch, used only in SVC and only when no explicit speaker is set. It exits
         * for a big-conference PIP when the user is not chairman, for a missing speaker, for an
         * empty number, or when the speaker is the local member.
         */
        public final void refreshSpeakMember() {
            if (RemoteFragment.isSvcMode(activityRef.get())) {
                if (RemoteFragment.getSpeakMember(activityRef.get()) == null) {
                    if (ConfSession.getInstance().isBigConfPip() && !ConfSession.getInstance().isChairman()) {
                        LogUtil.logTagged(TAG,"Voice SpeakMember Big is not Chairman");
                        return;
                    }
                    Member mMember = ConferenceManager.getInstance().getSpeakerMember();
                    if (mMember == null) {
                        LogUtil.logTagged(TAG,"Voice SpeakMember member null");
                        return;
                    }
                    if (TextUtils.isEmpty(mMember.getNumber())) {

                        return;
                    }
                    List<Member> members = ConferenceManager.getInstance().getMembersOrEmpty();
                    if (members != null) {
                        // Members are matched by number, so the speaker counts as self when any
                        // list entry with the same number has isSelf set.
                        for (Member mMember1 : members) {
                            if (mMember1.getNumber().equals(mMember.getNumber())
                                    && mMember1.isSelf()) {
                                LogUtil.logTagged(TAG,"Voice SpeakMember watched self");
                                return;
                            }
                        }
                    }
                    // Repeated events for the same speaker do nothing. For example, with
                    // voiceMember number "A", speaker "A" is skipped and speaker "B" is stored and
                    // watched. watchSvcAttendees clears voiceMember, so the next voice event after
                    // an explicit watch always re-watches.
                    if (RemoteFragment.getVoiceMember(activityRef.get()) == null || !mMember.getNumber().equals(RemoteFragment.getVoiceMember(activityRef.get()).getNumber())) {
                        RemoteFragment.setVoiceMember(activityRef.get(), mMember);
                        RemoteFragment.watchVoiceMemberOf(activityRef.get(), mMember);
                    }
                }
            }
        }

        /**
         * Index 0 is the value later sent as the watch width. With stored {1280,720} and new
         * {1280,360}, the method returns without rewatching. The new size is stored and the
         * chairman member may be cleared even in AVC mode; only the watch itself is limited to
         * SVC.
         */
        public final void refreshBand() {
            int[] ints = ConfSession.getInstance().getLayoutSsrcs(1);
            if (RemoteFragment.getResolution(activityRef.get()) != null && RemoteFragment.getResolution(activityRef.get())[0] == ints[0]) {
                LogUtil.logWithArgs(TAG,"BAND_WATCH", "the same resolution");
                return;
            }
            RemoteFragment.setResolution(activityRef.get(), ints);
            Member member;
            if (RemoteFragment.getSpeakMember(activityRef.get()) == null) {
                RemoteFragment.setSpeakMember(activityRef.get(), RemoteFragment.getSponsorSpeakMemberOf(activityRef.get()));
            }
            if (RemoteFragment.getSpeakMember(activityRef.get()) == null) {
                member = ConfSession.getInstance().getChairmanMember();
            } else {
                member = RemoteFragment.getSpeakMember(activityRef.get());
                ConfSession.getInstance().setChairmanMember(null);
            }
            if (member != null) {
                LogUtil.logWithArgs(TAG,"sc_change_BAND_WATCH:", "name is "
                        + member.getDisplayName());
            } else {
                LogUtil.logWithArgs(TAG,"sc_change_BAND_WATCH:", "tempMember is null");
            }
            if (RemoteFragment.isSvcMode(activityRef.get())) {
                RemoteFragment.watchSvcAttendeeOf(activityRef.get(), member);
            }
        }
    }

    /**
     * Null until initView runs; the receiver drops every event until then.
     */
    public WatchHandler handler;

    /**
     * Last member watched through the voice path; any explicit watchSvcAttendees resets it to
     * null.
     */
    public Member voiceMember;

    @Override
    public void initView() {
        // presenter and handler are created here, so broadcasts, showAvcView and hideWatchView
        // depend on this having run.
        presenter = new VideoViewManager();
        handler = new WatchHandler(this);
        orientation = getResources().getConfiguration().orientation;
        presenter.updateVideoState(binding.secondFrame, true, orientation);
        CallIdTracker.getInstance().track(1);
        binding.titleText.setText("");
    }

    /**
     * Taps only do something when the host is SponsorMeetingActivity, where they toggle its
     * controls.
     */
    private void onContentClick(View view) {
        if (getActivity() instanceof SponsorMeetingActivity) {
            ((SponsorMeetingActivity) getActivity()).toggleControls();
        }
    }

    @Override
    public void initListener() {
        binding.secondFrame.setOnClickListener(v -> onContentClick(v));
    }

    /**
     * Returns null for any other host, and the presenter receives that null as the watch
     * container.
     */
    public final FrameLayout getWatchContainer() {
        if (getActivity() instanceof SponsorMeetingActivity) {
            return ((SponsorMeetingActivity) getActivity()).getLocalVideoLayout();
        }

        return null;
    }

    // broadcasts handled while the page is visible
    public final String[] broadcastNames = {
            "com.isoftstone.cloundlink.call.addlocalview",
            "com.isoftstone.cloundlink.conf.refreshsvcview",
            "com.isoftstone.cloundlink.call.hwcloudlink.watchattendee",
            "sponsor_meeting_reflushed",
            "com.isoftstone.cloundlink.conf.speakerlistind",
            "com.isoftstone.cloundlink.bandChangedWatch",
            "com.isoftstone.cloundlink.float_visibility",
            "sponsor_meeting_broad_member_cancel",
            "com.isoftstone.cloundlink.conf.confstateupdate",
            "com.isoftstone.cloundlink.scchangerefresh",
            "session_modified_refresh",
            "com.isoftstone.cloundlink.conf.option.successs"
    };

    /**
     * Most names only post a message code. Two are handled here directly: option success updates
     * svcMode without a message, and float_visibility rebinds the watch container with a null
     * first container through MainThreadExecutor. Watch-attendee and reflushed set speakMember
     * before posting, so the handler reads the new value; their payload must be a Member or null.
     */
    public final EventReceiver broadcastReceiver = new EventReceiver() {
        @Override
        public void onEvent(String broadcastName, Object object) {
            if (handler == null) {
                return;
            }
            LogUtil.logTagged(TAG,"LocalBroadcastReceiver broadcastName = " + broadcastName);
            Message msg;
            switch (broadcastName) {
                case "sponsor_meeting_broad_member_cancel": {
                    msg = handler.obtainMessage();
                    msg.what = 160;
                    handler.sendMessage(msg);
                    break;
                }
                case "com.isoftstone.cloundlink.call.addlocalview":
                case "com.isoftstone.cloundlink.conf.confstateupdate":
                    msg = handler.obtainMessage();
                    msg.what = 100;
                    handler.sendMessage(msg);
                    break;
                case "com.isoftstone.cloundlink.call.hwcloudlink.watchattendee":
                    msg = handler.obtainMessage();
                    msg.what = 120;
                    if (object != null) {
                        Member mMember = (Member) object;
                        setSpeakMember(RemoteFragment.this, mMember);
                    } else {
                        setSpeakMember(RemoteFragment.this, null);
                    }
                    handler.sendMessage(msg);
                    break;
                case "com.isoftstone.cloundlink.conf.refreshsvcview":
                    msg = handler.obtainMessage();
                    msg.what = 110;
                    handler.sendMessage(msg);
                    break;
                case "com.isoftstone.cloundlink.conf.option.successs": {
                    if (object != null) {
                        // The raw Pair's first value must be an Integer; a null payload leaves
                        // svcMode unchanged.
                        Pair item = (Pair) object;
                        setSvcMode(RemoteFragment.this, ((Integer) item.first).intValue() == 1);
                    }
                    break;
                }
                case "sponsor_meeting_reflushed":
                    msg = handler.obtainMessage();
                    msg.what = 130;
                    if (object != null) {
                        Member mMember = (Member) object;
                        setSpeakMember(RemoteFragment.this, mMember);
                    } else {
                        setSpeakMember(RemoteFragment.this, null);
                    }
                    handler.sendMessage(msg);
                    break;
                case "com.isoftstone.cloundlink.conf.speakerlistind":
                    msg = handler.obtainMessage();
                    msg.what = 119;
                    handler.sendMessage(msg);
                    break;
                case "com.isoftstone.cloundlink.bandChangedWatch":
                    msg = handler.obtainMessage();
                    msg.what = 150;
                    handler.sendMessage(msg);
                    break;
                case "com.isoftstone.cloundlink.float_visibility":
                    MainThreadExecutor.execute(() -> {
                        presenter.setSvcVideoContainer(null, getWatchContainer());
                    });
                    break;
                case "com.isoftstone.cloundlink.scchangerefresh":
                    msg = handler.obtainMessage();
                    msg.what = 168;
                    handler.sendMessage(msg);
                    break;
                case "session_modified_refresh":
                    msg = handler.obtainMessage();
                    msg.what = 170;
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered per view lifecycle and removed in onDestroyView, so recreating the view does
        // not add duplicate listeners.
        ConfSession.getInstance().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering repeats what hiding the page already does, so it also covers a page
        // destroyed while still visible.
        EventDispatcher.getInstance()
                .unregister(broadcastReceiver, broadcastNames);
        // Any NullPointerException from this call, for example when presenter was never created,
        // is ignored so destruction completes.
        try {
            presenter.updateVideoState(getContext(), false, orientation);
        }catch (NullPointerException e){
            // ignored
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ConfSession.getInstance().removeListener(this);
    }

    /**
     * A height of 0 gives the title a 56dp bottom margin; any other height gives 16dp.
     */
    @Override
    public void onPageChanged(int height) {
        if (height == 0) {
            setBottomMargin(binding.titleText, 56);
        } else {
            setBottomMargin(binding.titleText, 16);
        }
    }

    public final void setBottomMargin(View view, int marginDp) {
        // The view must sit in a FrameLayout, or this cast throws. The dp value is converted to
        // pixels before being stored.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.bottomMargin = DensityUtil.dp2px(marginDp);
        view.setLayoutParams(params);
    }

    /**
     * Resuming only re-attaches containers when the page was last reported visible. It issues no
     * new watch request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(userVisibleHint2){
            if (this.svcMode) {
                hideWatchView();
            } else {
                showAvcView();
            }

        }

    }

    /**
     * Visibility controls the receiver, so hidden pages get no events. Hiding clears speakMember,
     * so the next show falls back to the activity or chairman member. presenter is null-checked
     * because the hint can arrive before initView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleHint2 = isVisibleToUser;
        LogUtil.logWithArgs(TAG,"setUserVisibleHint", isVisibleToUser);
        if (isVisibleToUser) {
            EventDispatcher.getInstance().register(broadcastReceiver, broadcastNames);
        } else {
            speakMember = null;
            CallIdTracker.getInstance().reset();
            if(presenter != null){
                presenter.detachSharedView();
            }
            EventDispatcher.getInstance().unregister(broadcastReceiver, broadcastNames);
        }
    }

    /**
     * Returns while the page is not visible. In SVC it picks the speaker in this order: explicit
     * speakMember, then the activity's watch member, then the chairman member. The chairman member
     * is cleared when an explicit one exists.
     */
    @Override
    public void loadData() {
        if(!getUserVisibleHint()){
            return;
        }
        if (getActivity() != null) {
            if (getActivity() instanceof SponsorMeetingActivity) {
                ((SponsorMeetingActivity) getActivity()).setFloatFlag(Boolean.TRUE);
            }
        }
        if (this.svcMode) {
            LogUtil.logTagged(TAG,"lazyLoad isSvc:");
            if (this.speakMember == null) {
                this.speakMember = getSponsorSpeakMember();
            }
            Member speaker = this.speakMember;
            if (speaker == null) {
                speaker = ConfSession.getInstance().getChairmanMember();
            } else {
                ConfSession.getInstance().setChairmanMember(null);
            }
            watchSvcAttendee(speaker);
        } else {
            showAvcView();
        }

    }

    public void showAvcView() {
        // Guarded because handler messages can still arrive after the fragment is detached.
        if (isAdded()) {
            presenter.setAvcVideoContainer(binding.secondFrame, getWatchContainer(), binding.firstFrame);
        }
    }

    public void hideWatchView() {
        if (isAdded()) {
            presenter.setSvcVideoContainer(binding.secondFrame, getWatchContainer());
        }
    }

    public final Member getSponsorSpeakMember() {
        if (getActivity() instanceof SponsorMeetingActivity) {
            return ((SponsorMeetingActivity) getActivity()).getWatchMember();
        }

        return null;
    }

    /**
     * A null memberList makes the call a no-op, so not even svcMode or the speaker change.
     * dataList must be non-null because its size is logged.
     */
    public void refreshParams(Boolean isSvc, MyTsdkCallInfo callInfo, Member speaker, List<Member> dataList, boolean sponsorMode) {
        if (memberList == null) {
            LogUtil.logTagged(TAG,"refreshParams mMemberList is null");
            return;
        }

        LogUtil.logTagged(TAG,"refreshParams mMemberList size =" + memberList.size()
                + " memberList.size == " + dataList.size());
        this.svcMode = isSvc;
        this.callInfo = callInfo;
        this.speakMember = speaker;
        this.sponsorMode = sponsorMode;
        // A single-entry current list always takes the new list and reloads.
        if (memberList.size() == 1) {
            memberList = dataList;
            loadData();
        } else {
            // Otherwise it acts only when the size changed and the page is visible; a hidden page
            // or the same size just swaps the list. Here loadData runs before memberList is
            // replaced, so watchSvcAttendee still sees the old non-null list.
            if (memberList.size() != dataList.size() && getUserVisibleHint()) {
                // Uses the speaker just assigned above. A user id of 0 stores the list and stops.
                int userId = ConferenceManager.getInstance().getWatchUserId(speakMember);
                if (userId == 0) {
                    LogUtil.logTagged(TAG,"refreshParams big watch fail number="
                            + speakMember + " userId = " + userId);
                    memberList = dataList;
                    return;
                }
                // Skips a re-watch when PIP is already watching exactly that one decoded member
                // and the last watch succeeded. For example, with speaker user id 7, decoded
                // members [7] and watchResult 0, only the containers are re-attached.
                if (ConfSession.getInstance().getWatchMode() == WatchMode.PIP_WATCH
                        && ConferenceManager.getInstance().getDecodedMembers().size() == 1
                        && ((Member) ConferenceManager.getInstance().getDecodedMembers().get(0)).getUserId() == userId
                        && watchResult == 0) {
                    LogUtil.logTagged(TAG,"refreshParams big watch cancel number="
                            + speakMember + " userId = " + userId);
                    memberList = dataList;
                    if (isSvc) {
                        hideWatchView();
                    } else {
                        showAvcView();
                    }
                    return;
                }
                loadData();
            }
            memberList = dataList;
        }
    }

    /**
     * A null memberList stops the watch.
     */
    public final void watchSvcAttendee(Member speaker) {
        if (memberList == null) {
            LogUtil.logTagged(TAG,"svcWatchModel mMemberList is null");
            return;
        }

        Member cacheMember = null;
        if (speaker != null) {
            LogUtil.logTagged(TAG,"svcWatchModel userid = " + speaker.getUserId());
            // When neither mute nor controls are requested and the speaker has the local member's
            // number, the local member supplies the user id instead of getWatchUserId.
            if (!ConfSession.getInstance().isMuteRequested()
                    && !ConfSession.getInstance().isShowControls()) {
                Member localMember = BelriNorMeetingManager.getMember();
                if (localMember != null
                        && TextUtils.equals(speaker.getNumber(), localMember.getNumber())) {
                    cacheMember = localMember;
                }
            }
            // A speaker with user id 0 returns before the containers are touched.
            if (speaker.getUserId() == 0) {
                return;
            }
        } else if (ConfSession.getInstance().isSpeakerLocked()) {
            cacheMember = BelriNorMeetingManager.getMember();
        }
        // Containers are re-attached before the user id is resolved, so they change even when no
        // watch request follows.
        hideWatchView();
        int userId;
        if (cacheMember != null) {
            userId = cacheMember.getUserId();
            LogUtil.logTagged(TAG,"svcWatchModel cacheMember userId = " + userId);
        } else {
            userId = ConferenceManager.getInstance().getWatchUserId(speaker);
        }
        if (userId == 0) {
            LogUtil.logTagged(TAG,"svcWatchModel user id  = " + userId);
            return;
        }
        // The label id comes from the current call, so without call info nothing is watched.
        TsdkCallInfo callInfo = BelriNorMeetingManager.getCallInfo();
        if (callInfo != null) {
            watchSvcAttendees(ConfSession.getInstance().getSsrcForPip(callInfo), userId);
        } else {
            LogUtil.logTagged(TAG,"callInfo is null");
        }
    }

    /**
     * Clearing voiceMember lets the next voice event re-watch. Width and height are indices 0 and
     * 1 of getLayoutSsrcs(1).
     */
    public final void watchSvcAttendees(int lableId, int userId) {
        LogUtil.logTagged(TAG,"watchSvcAttendees userId = " + userId);
        voiceMember = null;
        TsdkWatchSvcAttendees info = new TsdkWatchSvcAttendees();
        ConfSession.getInstance().setWatchMode(WatchMode.PIP_WATCH);
        int[] ints = ConfSession.getInstance().getLayoutSsrcs(1);
        info.setWidth(ints[0]);
        info.setHeight(ints[1]);
        info.setLableId(lableId);
        watchResult = ConferenceManager.getInstance().watchSingleSvcAttendee(info, userId);
        // On failure the stored manager member is cleared, but only while a conference exists;
        // otherwise the method only logs and returns.
        if (watchResult != 0) {
            if (ConferenceManager.getInstance().getConference() == null) {
                LogUtil.logTagged(TAG,"CloudLinkMeetingManager.getInstance().getCurrentConference() is null");
                return;
            }
            BelriNorMeetingManager.setMember(null);
            LogUtil.logTagged(TAG,"watchSvcAttendees fail result : " + watchResult);
        }
    }

    /**
     * member must be non-null because its user id is logged first. The label id stays 0 when there
     * is no call info.
     */
    public final void watchVoiceMember(Member member) {
        LogUtil.logWithArgs(TAG,"watchVoiceSvcAttendees","userId === " + member.getUserId());
        int lableId = 0;
        TsdkCallInfo callInfo = BelriNorMeetingManager.getCallInfo();
        if (callInfo != null) {
            lableId = ConfSession.getInstance().getSsrcForPip(callInfo);
        } else {
            LogUtil.logTagged(TAG,"callInfo is null");
        }
        TsdkWatchSvcAttendees info = new TsdkWatchSvcAttendees();
        ConfSession.getInstance().setWatchMode(WatchMode.PIP_WATCH);
        // Storing the member as chairman makes it the fallback pick for later selections while
        // speakMember is null.
        ConfSession.getInstance().setChairmanMember(member);
        int[] ints = ConfSession.getInstance().getLayoutSsrcs(1);
        info.setWidth(ints[0]);
        info.setHeight(ints[1]);
        info.setLableId(lableId);
        // A failure is only logged; the caller has already stored voiceMember, so the same speaker
        // is not retried.
        int result = ConferenceManager.getInstance().watchSvcVoiceAttendee(info, member);
        if (result != 0) {
            LogUtil.logTagged(TAG,"watchVoiceSvcAttendees fail result : " + result);
        }
    }

    // static accessors used by the handler and the receiver
    public static boolean isSvcMode(RemoteFragment instance) {
        return instance.svcMode;
    }

    /**
     * Returns the value just assigned, as do the other setters below.
     */
    public static boolean setSvcMode(RemoteFragment instance, boolean value) {
        return instance.svcMode = value;
    }

    public static Member getSpeakMember(RemoteFragment instance) {
        return instance.speakMember;
    }

    public static Member setSpeakMember(RemoteFragment instance, Member value) {
        return instance.speakMember = value;
    }

    /**
     * Delegates to the instance method, so its memberList and user-id checks still apply.
     */
    public static void watchSvcAttendeeOf(RemoteFragment instance, Member value) {
        instance.watchSvcAttendee(value);
    }

    public static Member getVoiceMember(RemoteFragment instance) {
        return instance.voiceMember;
    }

    public static Member setVoiceMember(RemoteFragment instance, Member value) {
        return instance.voiceMember = value;
    }

    public static void watchVoiceMemberOf(RemoteFragment instance, Member value) {
        instance.watchVoiceMember(value);
    }

    public static Member getSponsorSpeakMemberOf(RemoteFragment instance) {
        return instance.getSponsorSpeakMember();
    }

    public static int[] getResolution(RemoteFragment instance) {
        return instance.resolution;
    }

    public static int[] setResolution(RemoteFragment instance, int[] value) {
        return instance.resolution = value;
    }

    public static List<Member> getMemberList(RemoteFragment instance) {
        return instance.memberList;
    }

    /**
     * Returns the field as it stands, which is null before initView.
     */
    public static WatchHandler getHandler(RemoteFragment instance) {
        return instance.handler;
    }

    /**
     * Same result as getWatchContainer, so it is null unless the host is SponsorMeetingActivity.
     */
    public static FrameLayout getFrameLayout(RemoteFragment instance) {
        return instance.getWatchContainer();
    }

    public static VideoViewManager getPresenter(RemoteFragment instance) {
        return instance.presenter;
    }

    public static SimpleFrameBinding getBinding(RemoteFragment instance) {
        return instance.binding;
    }

}
