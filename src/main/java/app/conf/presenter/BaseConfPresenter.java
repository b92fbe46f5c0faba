/*
 * Shared meeting-screen logic that turns EventDispatcher broadcasts into calls on a MeetingView,
 * and drives leaving and muting through ConferenceManager. broadcastReceiver switches on the
 * action name, casts param per action, updates ConfSession flags and member mute state, then
 * notifies presenterView. leaveConf ends the call, leaves the conference, resets the
 * CloudLinkServiceNotify flags, stops the view and unregisters the receiver from broadcastActions.
 * showLeaveConfDialog reaches leaveConf either directly or through its confirm button.
 * presenterView and context come from the constructor and are used by most branches without null
 * checks.
 */
package app.conf.presenter;

import android.app.Activity;
import android.content.Context;

import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.module.belrinor.bean.CallInfo;
import com.bratetia.module.belrinor.bean.Member;
import com.huawei.ecterminalsdk.base.TsdkConfOperationResult;
import com.huawei.ecterminalsdk.base.TsdkMobileAuidoRoute;

import app.util.ActivityUtil;
import app.common.util.res.ResourceColors;
import app.core.common.util.screen.ScreenUtils;
import app.belrinor.ConfStringRes;
import app.belrinor.StringResIds;
import app.platform.module.belrinor.broadcast.EventDispatcher;
import app.platform.module.belrinor.broadcast.EventReceiver;
import app.meeting.ui.MeetingView;
import app.belrinor.conference.CallEventDispatcher;
import app.belrinor.conference.ConferenceManager;
import app.cloudlink.notify.CloudLinkServiceNotify;
import conf.session.ConfSession;
import app.util.LogUtil;

import java.util.List;

/**
 *  不包括Surface的关于会议的接口.
 *
 */

public abstract class BaseConfPresenter {

    /**
     * Receives every view callback from this presenter. It is never null-checked, so it must be
     * non-null whenever a broadcast or user action arrives.
     */
    public MeetingView presenterView;


    /**
     * Used to find the hosting Activity for the leave dialog and to resolve the postpone message
     * strings.
     */
    public Context context;

    /**
     * Each action handled by the receiver's switch appears here, and an action missing from this
     * list would never reach its case. leaveConf unregisters using this same array.
     */
    public final String[] broadcastActions = {"com.isoftstone.cloundlink.conf.unmuteconfresult",// 取消静音
            "com.isoftstone.cloundlink.conf.muteconfresult", "com.isoftstone.cloundlink.conf.confstateupdate", // 通话用户更新
            "com.isoftstone.cloundlink.conf.confcallconnected", "com.isoftstone.cloundlink.call.call_connected",
            "com.isoftstone.cloundlink.call.end", "com.isoftstone.cloundlink.conf.postponeconfresult",
            "com.isoftstone.cloundlink.call.call_going", "com.isoftstone.cloundlink.conf.auxdatasend",
            "com.isoftstone.cloundlink.conf.auxdatafailed", "com.isoftstone.cloundlink.call.confauditdir",
            "com.isoftstone.cloundlink.networkstate", "com.isoftstone.cloundlink.call.videoswitchaudio",
            "com.isoftstone.cloundlink.call.upgrade", "com.isoftstone.cloundlink.conf.openvideo",
            "com.isoftstone.cloundlink.RefuseOpenVideo", "com.isoftstone.cloundlink.conf.watchattendeeconfresult",
            "com.isoftstone.cloundlink.evt_meeting_lock", "com.isoftstone.cloundlink.conf.releasechairmanresult",
            "com.isoftstone.cloundlink.conf.option.successs",
            "com.isoftstone.cloundlink.conf.watchsvcattendeeconfresult"};

    public BaseConfPresenter(MeetingView presenterView, Context context) {
        this.presenterView = presenterView;
        this.context = context;
    }

    /**
     * param's type depends on the action: Boolean, Integer, CallInfo, TsdkConfOperationResult or
     * Pair. The casts below throw if a producer sends something else.
     */
    public final EventReceiver broadcastReceiver = new EventReceiver() {
        @Override
        public void onEvent(String name, Object param) {
            LogUtil.logTagged("BaseConfPresenter", "broadcastName:" + name);
            switch (name) {
                case "com.isoftstone.cloundlink.call.end":
                    // The member list is emptied in place before onShow, so the view sees no stale
                    // attendees after the call ends. A null list is skipped.
                    if (ConferenceManager.getInstance().getMemberList() != null) {
                        ConferenceManager.getInstance().getMemberList().clear();
                    }
                    presenterView.onShow();
                    break;

                case "com.isoftstone.cloundlink.call.call_connected":
                    presenterView.onCallEvent(14, true, param);
                    break;
                case "com.isoftstone.cloundlink.conf.confcallconnected":
                    presenterView.onStart2();
                    presenterView.onCallEvent(12, true, param);


                    break;
                case "com.isoftstone.cloundlink.conf.openvideo":
                    // This and the next three video-related actions report only when a payload is
                    // present. A null param is ignored rather than forwarded.
                    if (param != null) {
                        presenterView.onCallEvent(21, false, param);
                    }
                    break;

                case "com.isoftstone.cloundlink.RefuseOpenVideo":
                    if (param != null) {
                        presenterView.onCallEvent(23, false, param);
                    }
                    break;
                case "com.isoftstone.cloundlink.call.videoswitchaudio":
                    if (param != null) {
                        presenterView.onCallEvent(19, false, param);
                    }
                    break;
                case "com.isoftstone.cloundlink.call.upgrade":
                    if (param != null) {
                        presenterView.onCallEvent(20, false, param);
                    }
                    break;
                case "com.isoftstone.cloundlink.call.call_going":
                    // The cast assumes a CallInfo, and a null param would throw on isFocus. Focus
                    // calls produce no event; other calls report 16 when video and 15 otherwise.
                    CallInfo info = (CallInfo) param;
                    if (!info.isFocus()) {
                        if (info.isVideoCall()) {
                            presenterView.onCallEvent(16, true, info);
                        } else {
                            presenterView.onCallEvent(15, true, info);
                        }
                    }
                    break;
                case "com.isoftstone.cloundlink.evt_meeting_lock":
                    // The mirrored flag acts once. A locked event clears it. An unlock event
                    // clears it when it is set, and otherwise shows CANNOT_UNLOCK. Example: with
                    // mirrored true, an unlock shows nothing and sets it false; a second unlock
                    // then shows CANNOT_UNLOCK.
                    if (param != null) {
                        if ((boolean) param) {
                            presenterView.onStatusChange(ConfStringRes.LOCKED);
                            ConfSession.getInstance().setMirrored(false);
                        } else {
                            if (!ConfSession.getInstance().isMirrored()) {
                                presenterView.onStatusChange(ConfStringRes.CANNOT_UNLOCK);
                            } else {
                                ConfSession.getInstance().setMirrored(false);
                            }
                        }
                    }
                    break;
                case "com.isoftstone.cloundlink.networkstate":
                    // Unboxing needs a Boolean. The connection state is passed to onMuteChanged as
                    // it is.
                    boolean isConnect = (boolean) param;
                    LogUtil.logTagged("BaseConfPresenter", "isConnect === " + isConnect);
                    presenterView.onMuteChanged(isConnect);
                    break;
                case "com.isoftstone.cloundlink.call.confauditdir":
                    LogUtil.logWithDeviceInfo("单向 直播");
                    presenterView.onCallEvent(101, true, param);
                    break;
                case "com.isoftstone.cloundlink.conf.muteconfresult":
                    // Zero means success: every member from getMembersOrEmpty is marked muted and
                    // the whole list is pushed to the view. Any other code leaves members
                    // untouched and only shows MUTE_FAILED.
                    int result0 = (int) param;
                    //静音失败，恢复原来的样式
                    if (result0 != 0) {
                        presenterView.onStatusChange(ConfStringRes.MUTE_FAILED);
                    } else {
                        presenterView.onStatusChange(ConfStringRes.MUTE_SUCCESS);
                        List<Member> members = ConferenceManager.getInstance().getMembersOrEmpty();
                        if (members == null) return;
                        for (Member member : members) {
                            member.setMute(true);
                        }
                        LogUtil.logResult("BaseConfPresenter", "BroadcastConstant.ACTION_UN_MUTE_CONF_RESULT", members.size());
                        presenterView.onMembersUpdated(members);
                    }
                    break;
                case "com.isoftstone.cloundlink.conf.unmuteconfresult":
                    // Mirror of the mute case. On zero, every member's mute flag is cleared before
                    // the list is sent to the view.
                    int result = (int) param;
                    if (result != 0) {
                        presenterView.onStatusChange(ConfStringRes.UN_MUTE_FAILED);
                    } else {
                        presenterView.onStatusChange(ConfStringRes.UN_MUTE_SUCCESS);
                        List<Member> members = ConferenceManager.getInstance().getMembersOrEmpty();
                        if (members == null) return;
                        for (Member member : members) {
                            member.setMute(false);
                        }
                        LogUtil.logResult("BaseConfPresenter", "BroadcastConstant.ACTION_UN_MUTE_CONF_RESULT", members.size());
                        presenterView.onMembersUpdated(members);
                    }
                    break;
                case "com.isoftstone.cloundlink.conf.confstateupdate":
                    // A state update resends the full member list from ConferenceManager without
                    // changing any member.
                    List<Member> members = ConferenceManager.getInstance().getMembersOrEmpty();
                    LogUtil.logResult("BaseConfPresenter", "BroadcastConstant.ACTION_CONF_STATE_UPDATE", members.size());
                    presenterView.onMembersUpdated(members);
                    break;
                case "com.isoftstone.cloundlink.conf.auxdatasend":
                    LogUtil.logTagged("BaseConfPresenter", "开始共享...");
                    presenterView.onDismiss();
                    break;
                case "com.isoftstone.cloundlink.conf.auxdatafailed":
                    LogUtil.logTagged("BaseConfPresenter", "Aux Failed");
                    // A sharing failure clears ConfSession's locked flag and reports param, which
                    // must be an Integer, to onErrorCode through notifyIntResult.
                    ConfSession.getInstance().setLockedFlag(false);
                    deliverIntResult(BaseConfPresenter.this, param);
                    break;
                case "com.isoftstone.cloundlink.conf.postponeconfresult":
                    if (param != null) {
                        // viewMode is read as the minute count in the success text. For example,
                        // 15 gives the prefix, 15 and the suffix joined by spaces. It is reset to
                        // 0 on both outcomes, so a later result starts from 0.
                        TsdkConfOperationResult postponeResult = (TsdkConfOperationResult) param;
                        if (postponeResult.getReasonCode() != 0) {
                            presenterView.onStatusChange(ConfStringRes.POSTPONE_FAILED);
                            ConfSession.getInstance().viewMode = 0;
                            return;
                        } else {
                            presenterView.showMessage(context.getResources().getString(ConfStringRes.POSTPONE_MINUTES_PREFIX) + " " + ConfSession.getInstance().viewMode + " " + context.getResources().getString(ConfStringRes.POSTPONE_MINUTES_SUFFIX));
                            ConfSession.getInstance().viewMode = 0;
                        }
                    }
                    break;

                case "com.isoftstone.cloundlink.conf.watchattendeeconfresult":// 观看与会者
                    // A nonzero result drops the selected self member and unpins it; zero only
                    // logs. The SVC case below applies the same rule.
                    int watchAttendeeConfresult = (int) param;
                    if (watchAttendeeConfresult == 0) {
                        LogUtil.logTagged("BaseConfPresenter", "ACTION_WATCH_AVC_ATTENDEE_CONF_RESULT == 0");
                    } else {
                        ConfSession.getInstance().setSelfMember(null);
                        ConfSession.getInstance().setSelfPinned(false);
                    }
                    break;
                case "com.isoftstone.cloundlink.conf.watchsvcattendeeconfresult":// 观看与会者

                    int watchSvcAttendeeConfresult = (int) param;
                    if (watchSvcAttendeeConfresult == 0) {
                        LogUtil.logTagged("BaseConfPresenter", "ACTION_WATCH_SVC_ATTENDEE_CONF_RESULT == 0");
                    } else {
                        ConfSession.getInstance().setSelfMember(null);
                        ConfSession.getInstance().setSelfPinned(false);
                    }
                    break;
                case "com.isoftstone.cloundlink.conf.option.successs":
                    // Raw Pair cast: the view receives whatever pair the producer sent.
                    presenterView.onScreenSizeChanged((androidx.core.util.Pair) param);
                    break;
                default:

                    break;
            }
        }
    };

    public static void deliverIntResult(BaseConfPresenter presenter, Object param) {
        presenter.notifyIntResult(param);
    }

    private void onLeaveDialogConfirm(int which, DGDialogConfig.Button button, DGDialogFragment dialog) {
        leaveConf();
    }

    /**
     * Final, so subclasses cannot change how an Integer result reaches onErrorCode. A null or
     * non-Integer param throws on unboxing.
     */
    public final void notifyIntResult(Object param) {
        int result = (int) param;
        presenterView.onErrorCode(result);
    }

    public boolean pending = false;

    public void leaveConf() {
        // The call is ended by id before leaveConference. The static rejoin and route flags on
        // CloudLinkServiceNotify are then zeroed regardless of the leave result.
        final int callId = ConferenceManager.getInstance().getCallId2();
        CallEventDispatcher.getInstance().endCall(callId);
        // 退出
        int ret = ConferenceManager.getInstance().leaveConference();
        CloudLinkServiceNotify.reJoinFlag = 0;
        CloudLinkServiceNotify.routeType = 0;
        // Only a successful leave (0) clears the chairman flag. onStop2 runs on both paths, so the
        // view is always stopped.
        if (ret == 0) {
            ConfSession.getInstance().setChairman(false);
            presenterView.onStop2();
        } else {
            presenterView.onStop2();
        }

        // Unregisters with the same action array the receiver listens to, after the view has been
        // stopped.
        EventDispatcher.getInstance().unregister(broadcastReceiver, broadcastActions);
    }

    /**
     * 切换本地静音状态
     *
     * @return 静音操作是否成功
     */
    public boolean toggleMute() {
        // Returns false without calling muteMember when no self member is in the conference.
        boolean ret = false;
        Member self = ConferenceManager.getInstance().getSelfMemberIfInConf();
        if (self == null) {
            LogUtil.logWithDeviceInfo("静音失败 self = null");
            return ret;
        }
        // The requested state is the inverse of the current one: a muted self asks to be unmuted.
        boolean mute = !self.isMute();
        LogUtil.logWithDeviceInfo("是否静音" + mute);
        int res = ConferenceManager.getInstance().muteMember(self, mute);

        // The view event is sent only when muteMember returned 0, and it carries self.isMute()
        // read after that call. The method's return value is likewise res == 0.
        if (res == 0)
            presenterView.onCallEvent(13, !self.isMute(), "");
        ret = res == 0;
        return ret;
    }

    public void unregisterReceiver() {
        EventDispatcher.getInstance().register(broadcastReceiver, broadcastActions);
    }

    /**
     * 显示离开会议对话框
     */
    public void showLeaveConfDialog() {
        // Without a hosting Activity there is nowhere to show the dialog, so the conference is
        // left at once.
        Activity activity = ActivityUtil.findActivity(context);
        if (activity == null) {
            leaveConf();
            return;
        }
        // The width cap is 80% of the shorter screen side, truncated. For example, 1080 x 2340
        // gives 864.
        int minScreenL = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        int maxWidth = (int) (minScreenL * 0.8);
        // Cancel has no listener and only closes the dialog. Confirm calls onLeaveDialogConfirm,
        // which runs leaveConf.
        DGDialogFragment dialog = DGDialogFragment.create().setMaxWidth(maxWidth).setContent("确定离开会议？").setNegativeButton("取消", ResourceColors.getColor(StringResIds.text_default), null).setPositiveButton("确定", this::onLeaveDialogConfirm).build();
        dialog.showDialog(activity, "showLandLeaveConfBottomSheetDialog");

    }

    public TsdkMobileAuidoRoute getAudioRoute() {
        return CallEventDispatcher.getInstance().getMobileAudioRoute();
    }

}
