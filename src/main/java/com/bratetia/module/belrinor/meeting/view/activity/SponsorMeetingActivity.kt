/*
 * Drives the in-meeting screen. It checks the launch parameters and asks for camera and microphone
 * permission. It then reacts to SDK results on LiveEventBus channels and to presenter callbacks
 * through ExtendedMeetingView; those results cover join success or failure, rejoin, base info,
 * network level, audio route and stream loss. A successful join stores callInfo and isSvc before
 * initView builds one MySponsorPageAdapter for the ViewPager (SVC paged or AVC single-list), and
 * later initView calls only refresh that adapter. Member lists flow from onMembersUpdated into
 * updateMembers, then into the title, the pager and the decision whether the small local video
 * frame is shown, with much state shared through the ConfSession singleton that lifecycle
 * callbacks and observers read and write in turn.
 */
package com.bratetia.module.belrinor.meeting.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.LruCache
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.core.common.permission.PermissionListener
import app.core.library.permission.PermissionRequest
import app.common.thread.MainThreadExecutor
import app.util.ActivityUtil
import app.common.utils.AppInfo
import app.core.common.util.screen.ScreenUtils
import com.bratetia.library.common.utils.DensityUtils as SizeUtils
import app.belrinor.ColorRes
import app.belrinor.BelriNorMeetingManager
import belrinor.databinding.MainPagerBinding
import app.platform.module.belrinor.broadcast.EventDispatcher
import app.cloudlink.notify.TouchDragListener
import app.belrinor.conference.AudioRouteManager2
import app.belrinor.conference.CallEventDispatcher
import app.belrinor.conference.CallIdTracker
import app.belrinor.conference.ConferenceManager
import app.sponsor.page.MySponsorPageAdapter
import app.conf.presenter.SponsorMeetingPresenter
import app.meeting.ui.ExtendedMeetingView
import app.meeting.viewmodel.MeetingViewModel
import conf.call.CallState
import conf.session.ConfSession
import app.util.AttendeeMapper
import app.util.ListUtils
import app.util.LogUtil
import app.util.PrefKeys
import app.util.PrefsUtils
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.media.watermark.WatermarkBuilder
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.uikit.DGLoadingDialog
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.library.utilcode.util.ToastUtils
import com.bratetia.module.base.viewbinding.BaseBindingActivity
import com.bratetia.module.belrinor.bean.MeetingParams
import com.bratetia.module.belrinor.bean.Member
import com.bratetia.module.belrinor.bean.MyTsdkCallInfo
import com.bratetia.module.belrinor.widget.FloatNormalView
import com.huawei.ecterminalsdk.base.TsdkConfRole
import com.huawei.ecterminalsdk.base.TsdkMobileAuidoRoute
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfBaseInfoInd
import com.huawei.ecterminalsdk.base.TsdkOnEvtDeviceStateNotify
import com.huawei.ecterminalsdk.models.TsdkManager
import androidx.core.util.Pair

/**
 * @description: 会议页面
 **/
@RouterAnno(
    path = "activity_meeting"
)
/**
 * Implements ExtendedMeetingView so the presenter can push call events, member lists and screen
 * changes back, and FloatNormalView.OnFloatClickListener, whose onClick here does nothing.
 */
class SponsorMeetingActivity : BaseBindingActivity<MainPagerBinding>(), ExtendedMeetingView,
    FloatNormalView.OnFloatClickListener {

    // 当前会议模式
    var confState = 0
    /**
     * Null until initView has a callInfo to build an adapter from; once non-null, later initView
     * calls take the refresh-only path.
     */
    private var pagerAdapter: MySponsorPageAdapter? = null
    private val tag = SponsorMeetingActivity::class.java.simpleName

    /**
     * Holds meeting parameters, join progress and duration text; the activity observes its
     * LiveData and hands start, refresh and volume keys to it.
     */
    private val viewModel: MeetingViewModel by viewModels()

    fun getLocalVideoLayout(): FrameLayout {
        return mBinding.frameSecond
    }

    //观看与会者
    private var watchMember: Member? = null
    /**
     * Lazy, so it is created on first use with this activity as both context and view callback.
     */
    private val presenter by lazy {
        SponsorMeetingPresenter(this, this)
    }
    /**
     * One shared loading dialog, driven by the joining LiveData and also hidden 500 ms after any
     * join result.
     */
    private val loadingDialog by lazy {
        DGLoadingDialog()
    }

    /**
     * Only an explicit true lets updateFloatWindow hide the local surface when closing; null and
     * false behave the same.
     */
    private var floatVisible: Boolean? = false

    /**
     * Page index where the latest drag started; -1 while no drag is in progress.
     */
    private var lastPageIndex: Int = -1

    /**
     * Returns the member currently shown on the main view, or null when none is watched.
     */
    fun getWatchMember(): Member? {
        return watchMember
    }

    /**
     * 更新顶部的会议信息
     */
    @SuppressLint("SetTextI18n")
    private fun updateConfBaseInfo(ind: TsdkOnEvtConfBaseInfoInd?) {
        // A null indication, param or base info leaves the header unchanged; a meeting name from
        // the launch parameters takes precedence over the SDK subject.
        ind?.param?.let {
            it.confBaseInfo?.let { info ->
                mBinding.imageConstraintBinding.textTitle.text =
                    viewModel.meetingParams?.meetingName ?: info.subject
                mBinding.imageConstraintBinding.textMeetingId.text = "ID: " + info.accessNumber
                // Records that base info arrived; onShow reads this flag to decide whether to show
                // the interruption toast before closing.
                ConfSession.getInstance().setFirstRunOff(true)
            }
        }
    }

    /**
     * 入会失败
     */
    private fun showJoinFailedDialog(errorMsg: String?) {
        // Hides the loading dialog 500 ms later on the main thread, while the failure dialog is
        // built right away.
        MainThreadExecutor.runDelayed(500L) {
            loadingDialog.hideLoading()
        }
        // Confirming reports failure to the external listener with code -1 and the raw message,
        // then closes the screen; a null message leaves only the fixed prefix in the dialog.
        DGDialogFragment.create()
            .setContent("入会失败 ${errorMsg ?: ""}")
            .setAutoDismiss(true)
            .setMaxWidth(ScreenUtils.getScreenWidth() / 3)
            .setPositiveButton("好的") { _, _, _ ->
                BelriNorMeetingManager.getController().listener?.onStatusChanged(
                    false,
                    -1,
                    errorMsg
                )
                finish()
            }.build()
            .showDialog(this, "handlerJoinMeetingFailed")
    }


    /**
     *  加入会议成功
     */
    private fun onCallInfoReceived(info: MyTsdkCallInfo?) {
        MainThreadExecutor.runDelayed(500L) {
            loadingDialog.hideLoading()
        }
        // callInfo and isSvc must be set before initView below, because initSvcAdapter and
        // initAvcAdapter both return early on a null callInfo and choose their path from isSvc.
        this.callInfo = info

        if (info != null) {
            // A null info keeps the previous picture-in-picture flag and isSvc value, yet success
            // is still reported and initView still runs.
            ConfSession.getInstance().pipEnabled = info.isConf
            isSvc = info.isSVC
        }
        // Success is reported to the external listener with code 0 before the view is built.
        BelriNorMeetingManager.getController().listener?.onStatusChanged(true, 0, "Success")
        initView()
        viewModel.refresh()
        CallEventDispatcher.getInstance().setJoined(true)
    }

    /**
     * Maps the signal level to an icon: levels 0, 1, 3 and 5 have their own icon, while 4 and
     * every other value, 2 included, use the default icon.
     */
    private fun updateNetLevelIcon(level: Int) {
        val res = when (level) {
            0 -> ColorRes.icSignalLevel0
            1 -> ColorRes.icSignalLevel1
            3 -> ColorRes.icSignalLevel3
            4 -> ColorRes.icSignalDefault
            5 -> ColorRes.icSignalLevel5
            else -> ColorRes.icSignalDefault
        }
        mBinding.imageConstraintBinding.imageNetLevel.setImageResource(
            res
        )

    }

    /**
     * A duration of 30 or more marks video as closed in preferences, asks the presenter for the
     * leave dialog and sets inCall; shorter durations are only logged.
     */
    private fun onNoStreamCheck(duration: Int) {
        LogUtil.logObjects("无码流--视频：", duration)
        if (duration >= 30) {
            PrefsUtils.putBoolean(PrefKeys.KEY_VIDEO_CLOSED, true)
            presenter.showLeaveConfDialog()
            ConfSession.getInstance().inCall = true
        }

    }

    // 重连上会议
    private fun rejoinConf(callId: Int) {
        LogUtil.logTagged(tag, "ACTION_CONF_REJOIN$callId")
        // Clears the rejoin flag if it was set; the callInfo rebuild below happens either way.
        val isReJoin: Boolean = ConfSession.getInstance().isReJoinConf()
        if (isReJoin) {
            ConfSession.getInstance().setReJoinConf(false)
        }
        // Rebuilds callInfo from the SDK call with this id, parsing the conference id string as
        // the numeric id and turning isSvcCall into a Boolean by comparing with 0; a missing call
        // or info keeps the old callInfo.
        val callByCallId = TsdkManager.getInstance().callManager.getCallByCallId(callId)
        val info = callByCallId?.callInfo
        if (info != null) {
            callInfo = MyTsdkCallInfo(
                info.confId,
                "",
                info.peerNumber,
                true,
                info.isSvcCall != 0,
                Integer.parseInt(info.confId),
                info.ssrcTableStart,
                info.ssrcTableEnd,
                info.callId
            )
        }
    }

    private fun updateAudioRouteIcon(routeIndex: Int) {
        // The index comes from the route-change bus event; Bluetooth and loudspeaker have their
        // own icons, and any other route shows the earpiece icon.
        val route = AudioRouteManager2.getInstanceLazy().getAudioRouteByIndex(routeIndex)
        val res = when (route) {
            TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_BLUETOOTH -> ColorRes.icRouteBluetooth
            TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER -> ColorRes.icRouteSpeaker
            else -> ColorRes.icRouteEarpiece
        }
        mBinding.imageFirst.setImageResource(res)
    }

    /**
     * 隐藏所有控件
     */
    private fun hideAllControls() {
        // Also clears isLocalViewShown, so the next toggleControls call shows the controls again.
        mBinding.textListBinding.layoutControlBar.visibility = View.GONE
        mBinding.imageConstraintBinding.layoutTitleBar.visibility = View.GONE
        mBinding.imageFirst.visibility = View.GONE
        ConfSession.getInstance().notifyPositionChanged(View.GONE)
        isLocalViewShown = false
    }

    /**
     * 修改分屏的大小
     */
    private fun updateFloatWindowSize() {
        // Nothing to resize while the local frame is hidden; updateFloatWindow calls this again
        // right after making it visible.
        if (mBinding.frameSecond.visibility != View.VISIBLE) {
            return
        }

        LogUtil.logWithArgs(
            tag, "setFloatWindowSize()", "setFloatWindowSize"
        )

        // Landscape gives a 160x90 dp frame and portrait a 90x160 dp frame, and the background
        // follows the same cached orientation.
        updateLocalWindowLayout(orientation == Configuration.ORIENTATION_LANDSCAPE)
        updateLocalViewBackground()
    }

    /**
     * 当tab为1或者2的时候隐藏
     */
    private fun updateTabVisibility() {
        //最少的时候为 0+1
        when (currentPage + 1) {
            // currentPage is the last page index, so currentPage + 1 is the page count. One page
            // hides all radios, two pages show the first two, and three or more show all three;
            // for example, 5 video members give currentPage 2 and three radios.
            0, 1 -> {
                mBinding.radioFirst.visibility = View.GONE
                mBinding.radioSecond.visibility = View.GONE
                mBinding.radioThird.visibility = View.GONE
            }

            2 -> {
                mBinding.radioFirst.visibility = View.VISIBLE
                mBinding.radioSecond.visibility = View.VISIBLE
                mBinding.radioThird.visibility = View.GONE
            }

            else -> {
                mBinding.radioFirst.visibility = View.VISIBLE
                mBinding.radioSecond.visibility = View.VISIBLE
                mBinding.radioThird.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 处理自己的状态
     */
    private fun handleMemberState(member: Member) {
        // Chairman status comes only from the SDK role; any other role sets it to false.
        val isOwner = member.role == TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN
        ConfSession.getInstance().setChairman(isOwner)
        // A non-chairman in big-conference picture-in-picture with controls shown loses any forced
        // watch. The null posted on the watch-member bus is handled by this activity's own
        // observer, which resets pinning and returns to page 0.
        if (!isOwner && ConfSession.getInstance().isBigConfPip() && ConfSession.getInstance().isShowControls()) {
            EventDispatcher.getInstance()
                .dispatch("sponsor_meeting_watch_member", null)
            LiveEventBus.get<Member>("belrinor_event_meeting_watch_member").post(null)
            ConfSession.getInstance().setSelfPinned(false)
            ConfSession.getInstance().setSelfMember(null)
        }
        // Refreshes the mic icon from the member's own mute state through the same path as
        // presenter events, using code 10.
        onCallEvent(
            10,
            member.isMute,
            callInfo?.confId
        )
        val r = if (ConfSession.getInstance().isNoVideo()) {
            ConfSession.getInstance().sharingScreen
        } else {
            ConfSession.getInstance().ringing
        }
        // While isAuxWatching is true and camTurning is false, ConfSession listeners are told the
        // controls are GONE.
        if (ConferenceManager.getInstance().isAuxWatching() && !ConfSession.getInstance().camTurning) {
            ConfSession.getInstance().notifyPositionChanged(View.GONE)
        }
    }

    /**
     * 切换tab显示
     *
     * @param page 当前页
     * @return Unit
     */
    private fun updateTabChecked(page: Int) {
        // With three or more pages, page 0 checks the first radio, the last page (index
        // currentPage) checks the third, and any middle page checks the second; with four pages,
        // pages 1 and 2 both check the second. Two pages map page 0 to the first radio and
        // anything else to the second, and a single page hides the group.
        when {
            currentPage + 1 > 2 -> {
                mBinding.radioGroup.visibility = View.VISIBLE
                when (page) {
                    0 -> {
                        mBinding.radioFirst.setChecked(true)
                        mBinding.radioSecond.isChecked = false
                    }

                    currentPage + 1 - 1 -> {
                        mBinding.radioThird.setChecked(true)
                    }

                    else -> {
                        mBinding.radioSecond.setChecked(true)
                    }
                }
            }

            currentPage + 1 == 2 -> {
                mBinding.radioGroup.visibility = View.VISIBLE
                when (page) {
                    0 -> {
                        mBinding.radioFirst.setChecked(true)
                        mBinding.radioSecond.setChecked(false)
                    }

                    else -> {
                        mBinding.radioFirst.setChecked(false)
                        mBinding.radioSecond.setChecked(true)
                    }
                }
            }

            else -> {
                mBinding.radioGroup.visibility = View.GONE
            }
        }
    }


    // 刷新与会者数量
    private fun refreshMeetingAdapter() {
        // Nothing to refresh before a call has been joined.
        if (callInfo == null) return
        LogUtil.logTagged(tag, "refreshMeetingAdapter")
        // Works on a copy, so inConfMembers is not changed while the list is pruned.
        val tempRefreshList = ArrayList(inConfMembers)
        var sizeNew = tempRefreshList.size
        var findFlag = false
        val it = tempRefreshList.iterator()
        while (it.hasNext()) {
            val entity = it.next()
            // Members not in the conference are dropped from the copy. Audio-only members stay in
            // the copy but do not count toward sizeNew and are not checked against the watched
            // member.
            if (entity.status != CallState.IN_CONF) {
                sizeNew--
                it.remove()
                continue
            }
            if (entity.isAudio) {
                sizeNew--
                continue
            }
            if (!findFlag && TextUtils.equals(watchMember?.number, entity.number)) {
                findFlag = true
            }
        }
        // The watched member is dropped only when it is not among the counted video members and
        // more than two members remain; in smaller meetings it is kept.
        if (!findFlag && tempRefreshList.size > 2) {
            watchMember = null
        }
        // With no counted video members, currentPage, selectedPage and the radios keep their
        // previous values.
        if (sizeNew > 0) {
            // The first page holds one member and each further page three, so currentPage =
            // ceil((sizeNew - 1) / 3): 1 member gives 0, 4 give 1, 5 give 2.
            currentPage = when {
                sizeNew == 1 -> {
                    0
                }

                (sizeNew - 1) % 3 == 0 -> {
                    (sizeNew - 1) / 3
                }

                else -> {
                    (sizeNew - 1) / 3 + 1
                }
            }
            if (selectedPage > currentPage + 1) {
                selectedPage = currentPage + 1
            }
            updateTabChecked(selectedPage)
        }
        val svcFlag = isSvc
        // Only SVC calls are paged; AVC calls always pass page 0 to the adapter, and
        // updateTabVisibility then hides all radios.
        currentPage =
            if (svcFlag) {
                currentPage
            } else 0

        pagerAdapter?.refreshMemberListAndPage(
            tempRefreshList,
            currentPage,
            svcFlag,
            callInfo,
            watchMember
        )
        updateTabVisibility()
    }

    /**
     * 初始化会议状态、方向和页面适配器
     *
     * @return Unit
     */
    private fun initMeetingState() {
        ConfSession.getInstance().setSignalOn(false)
        confState = CallEventDispatcher.getInstance().getConfMode()

        // Reads the orientation from resources so CallIdTracker starts in step with the screen;
        // onConfigurationChanged keeps both updated afterwards.
        orientation = resources.configuration.orientation

        CallIdTracker.getInstance().setOrientation(orientation)

        // Both are called, but each returns early unless callInfo is set and isSvc matches, so at
        // most one adapter is built; with no callInfo neither runs and pagerAdapter stays null.
        initSvcAdapter()
        initAvcAdapter()
    }


    /**
     * Synchronized on the activity so the clear-and-refill of the two shared lists cannot
     * interleave between callers; onMembersUpdated calls it on the UI thread.
     */
    @Synchronized
    private fun updateMembers(list: List<Member?>?) {
        // Both lists are rebuilt from scratch, so a null list leaves them empty and skips the self
        // and broadcast checks.
        inConfMembers.clear()
        audioOnMembers.clear()
        if (list != null) {
            var num = 0
            var foundSelf = false
            list.forEach {
                if (it != null && it.status == CallState.IN_CONF) {
                    inConfMembers.add(it)
                    // audioOnMembers collects the in-conference members whose isAudio is false,
                    // and num counts them for videoMemberCount.
                    if (!it.isAudio) {
                        audioOnMembers.add(it)
                        num++
                    }
                    // When controls are shown, looks for ConfSession's last member by number; the
                    // search stops at the first match.
                    if (!foundSelf && ConfSession.getInstance().isShowControls()) {
                        val number = it.number
                        val info = ConfSession.getInstance().lastMember
                        foundSelf = TextUtils.equals(number, info?.number)
                    }
                    //广播模式
                    if (it.isBroadcastSelf) {
                        // A broadcasting member that matches the stored broadcastMember by number
                        // replaces it and sends the pager back to page 0. In every broadcast case
                        // that member becomes the watched member and the refresh event is
                        // dispatched.
                        val broadCastMember = broadcastMember
                        if (TextUtils.equals(broadCastMember?.number, it.number)) {
                            broadcastMember = it
                            LogUtil.logTagged(
                                tag,
                                "scrolltomain"
                            )
                            resetToMainPage()
                        }
                        watchMember = it
                        EventDispatcher.getInstance()
                            .dispatch("sponsor_meeting_reflushed", watchMember)
                    }
                }
                // The self member is handled even when its status is not IN_CONF.
                if (it?.isSelf == true) {
                    handleMemberState(it)
                }
            }
            ConfSession.getInstance().videoMemberCount = num
            // If the last member is missing from a list of more than two entries, pinning, the
            // self member and the manager's member are all cleared.
            if (!foundSelf && ConfSession.getInstance().isShowControls() && list.size > 2) {
                ConfSession.getInstance().setSelfPinned(false)
                ConfSession.getInstance().setSelfMember(null)
                BelriNorMeetingManager.setMember(null)
            }
        }
    }

    //更新会议标题
    @SuppressLint("SetTextI18n")
    private fun updateTitle() {

        // Launch parameters win over the conference manager for both subject and id. The member
        // count is appended when the list is non-empty, so a subject of Weekly with five members
        // reads Weekly(5); a null id leaves the ID text blank.
        val subject = viewModel.meetingParams?.meetingName
            ?: ConferenceManager.getInstance().getSubject()

        mBinding.imageConstraintBinding.textTitle.text =
            subject + if (inConfMembers.isEmpty()) "" else "(${inConfMembers.size})"

        val conId = viewModel.meetingParams?.meetingId
            ?: ConferenceManager.getInstance().getConfId()

        mBinding.imageConstraintBinding.textMeetingId.text = if (conId != null) "ID: $conId" else ""
    }

    /**
     * 重新打开摄像头
     *
     * @return Unit
     */
    private fun reopenCamera() {
        val deviceInfo = LogUtil.getDeviceInfo()
        LogUtil.logWithArgs(
            tag,
            "reopenCamera",
            deviceInfo.getInfo()
        )
        // Calls toggleCameraByCallId with true and then with false. Both flag expressions give 1
        // when resetFlag is false and 0 when it is true.
        presenter.toggleCameraByCallId(true, if (!ConfSession.getInstance().resetFlag) 1 else 0)
        presenter.toggleCameraByCallId(
            false,
            if (ConfSession.getInstance().resetFlag) 0 else 1
        )
    }

    override fun onCallEvent(event: Int, enabled: Boolean, data: Any?) {
        // Runs on the UI thread since it touches views; codes other than 10, 13 and 22 are
        // ignored.
        runOnUiThread {
            when (event) {
                // Codes 10 and 13 store enabled in sharingPaused and show the mic-off icon when
                // enabled is true.
                10, 13 -> {
                    ConfSession.getInstance().sharingPaused = enabled
                    val res: Int = if (enabled) {
                        ColorRes.icMicOff
                    } else {
                        ColorRes.icMicOn
                    }
                    mBinding.textListBinding.textMic.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        res,
                        0,
                        0
                    )
                }

                // Code 22 stores the inverse of enabled in inCall and shows the camera-off icon
                // when enabled is true.
                22 -> {
                    ConfSession.getInstance().inCall = !enabled
                    val res: Int = if (enabled) {
                        ColorRes.icCameraOff
                    } else {
                        ColorRes.icCameraOn
                    }
                    mBinding.textListBinding.textCamera.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        res,
                        0,
                        0
                    )
                }
            }
        }
    }

    /**
     * 切换调整会议布局
     *
     * @param isHorizontal 是否需要调整为横布局
     * @return Unit
     */
    private fun updateLocalWindowLayout(isHorizontal: Boolean) {
        LogUtil.logWithArgs(
            tag,
            "restLocalWindow()",
            "isHorizontal=$isHorizontal"
        )

        // Each call builds fresh LayoutParams, so the frame is placed back at this anchored corner
        // with these sizes and margins.
        val layoutParams = if (isHorizontal) {
            // 横屏大小
            ConstraintLayout.LayoutParams(SizeUtils.dp2px(160.0f), SizeUtils.dp2px(90.0f))
        } else {
            // 竖屏大小
            ConstraintLayout.LayoutParams(SizeUtils.dp2px(90.0f), SizeUtils.dp2px(160.0f))
        }

        // 布局从右下角开始
        layoutParams.apply {
            bottomMargin = SizeUtils.dp2px(90F)
            rightMargin = SizeUtils.dp2px(10F)
            // 0 is the ConstraintLayout parent id, so the frame is pinned 90 dp above the parent's
            // bottom and 10 dp from its end.
            bottomToBottom = 0
            endToEnd = 0
        }

        mBinding.frameSecond.layoutParams = layoutParams
    }

    // 返回主页面
    private fun resetToMainPage() {
        if (this.pagerAdapter == null) {
            initPageAdapter()
        }
        LogUtil.logWithDeviceInfo("没辅流 scrolltomain = 0")
        // Away from page 0, the adapter is notified and reattached so the pages are rebuilt before
        // the jump to page 0; the radios are then reset to the first tab.
        if (selectedPage != 0) {
            this.pagerAdapter?.notifyDataSetChanged()
            mBinding.viewPager.setAdapter(this.pagerAdapter)
        }
        mBinding.viewPager.setCurrentItem(0)
        selectedPage = 0
        mBinding.radioSecond.setChecked(false)
        mBinding.radioFirst.setChecked(true)
        mBinding.radioThird.setChecked(false)
    }

    /**
     * 更新分屏的背景色
     *
     * @return Unit
     */
    private fun updateLocalViewBackground() {
        // Uses the cached orientation field rather than the live configuration, so that field must
        // be updated first, as onConfigurationChanged does.
        val res = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ColorRes.bgLocalVideoLandscape
        } else {
            ColorRes.bgLocalVideoPortrait
        }
        mBinding.frameSecond.setBackgroundResource(res)
    }

    /**
     * 设置选看的 ssrc 范围
     */
    private fun setWatchLableSsrc() {
        LogUtil.logTagged(tag, "setWatchLableSsrc")
        // Needs at least two ssrc entries: entries 0 and 1 become the range start and end,
        // otherwise callInfo keeps its values; nothing happens without a callInfo.
        if (ListUtils.isValidIndex(ConfSession.getInstance().ssrcList, 1)) {
            callInfo?.ssrcTableStart = ConfSession.getInstance().ssrcList[0].lableSsrcData
            callInfo?.ssrcTableEnd = ConfSession.getInstance().ssrcList[1].lableSsrcData
        }
    }

    // 切换控制栏的显示与隐藏
    fun toggleControls() {
        // The direction depends only on isLocalViewShown, which hideAllControls and showControls
        // keep in step.
        if (isLocalViewShown) {
            hideAllControls()
        } else {
            showControls()
        }
    }

    override fun initIntent() {
        super.initIntent()
        // Full screen, plus window flags that show the meeting over the lock screen, turn the
        // screen on and keep it on while this window is visible.
        ScreenUtils.setFullScreen(this)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
        window.addFlags(
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    override fun initView() {
        super.initView()
        // initSdk runs here as well as in initData; without an initialized SDK nothing is set up.
        BelriNorMeetingManager.initSdk()
        if (!BelriNorMeetingManager.isSdkInitialized()) {
            return
        }
        setWatchLableSsrc()
        // After the first successful build, every later initView call, from join success or SVC
        // member changes, only refreshes the existing adapter.
        if (pagerAdapter != null) {
            refreshMeetingAdapter()
            return
        }
        // First build: resize the local frame if visible, choose the SVC or AVC adapter, attach
        // the page listener and set the radios.
        updateFloatWindowSize()
        initMeetingState()
        initPageAdapter()
        updateTabVisibility()
        // A pending audio-only flag is cleared and the local view is added to the main frame.
        if (ConfSession.getInstance().isAudioOnly()) {
            ConfSession.getInstance().setAudioOnly(false)
            presenter.addLocalView(mBinding.frameFirst)
        }
    }

    override fun initObserve() {
        super.initObserve()
        /*
          监听网络等级
         */
        LiveEventBus.get<Int>("belrinor_event_server_net_level").observeSticky(this) {
            // Sticky observers also receive the last value posted before this activity subscribed,
            // so events sent before creation still reach these handlers.
            updateNetLevelIcon(it)
        }
        /*
        监听扬声器状态变化
         */
        LiveEventBus.get<Int>("belrinor_event_call_route_change").observeSticky(this) {
            updateAudioRouteIcon(it)
        }

        LiveEventBus.get<String>("belrinor_event_join_conf_failed").observeSticky(this) {
            /*
            入会失败
             */
            showJoinFailedDialog(it)
        }

        LiveEventBus.get<MyTsdkCallInfo>("belrinor_event_join_conf_success").observeSticky(this) {
            /*
            入会成功
             */
            onCallInfoReceived(it)
        }

        /*
        重连会议
         */
        LiveEventBus.get<Int>("belrinor_event_conf_rejoin").observeSticky(this) {
            rejoinConf(it)
        }
        /*
           更新顶部视图
         */
        LiveEventBus.get<TsdkOnEvtConfBaseInfoInd>("belrinor_event_conf_base_info_change").observeSticky(
            this
        ) {
            updateConfBaseInfo(
                it
            )
        }
        /*
           监听会议销毁
         */
        LiveEventBus.get<Boolean>("belrinor_event_meeting_destroy").observe(this) {
            // Plain observe, not sticky, so only destroy events posted after subscription close
            // the screen; false is ignored.
            val isDestroy: Boolean = it
            if (isDestroy) {
                LogUtil.logTagged(tag, "EVENT_MEETING_DESTROY")
                finish()
            }
        }
        /*
           检测是否存在断流
         */
        LiveEventBus.get<Int>("belrinor_event_no_stream_duration").observeSticky(this) {
            onNoStreamCheck(it)
        }

        /*
         添加本地画面
         */
        LiveEventBus.get<String>("belrinor_event_add_local_view").observeSticky(this) {
            // Whatever string is posted, audio-only is cleared and the local view is added to the
            // main frame.
            ConfSession.getInstance().setAudioOnly(false)
            presenter.addLocalView(mBinding.frameFirst)
        }
        /*
         主画面切换 通知画面适配
         */
        LiveEventBus.get<TsdkOnEvtDeviceStateNotify.Param>("belrinor_event_conf_change_sc").observeSticky(this) {
            presenter.onCameraStateChanged(it)
        }
        /*
       用户只能选看 某人
         */
        LiveEventBus.get<Member>("belrinor_event_meeting_watch_member").observeSticky(this) {
            // A null member clears pinning. In every case the last member is cleared, the pager
            // returns to page 0 and, if the listener exists, onPageSelected(0) is replayed so
            // local frame visibility is recomputed for the main page.
            val member: Member? = it
            LogUtil.logTagged(tag, "选看 member == $member")
            ConfSession.getInstance().setSelfPinned(member != null)
            ConfSession.getInstance().setSelfMember(member)
            ConfSession.getInstance().setLastMember(null)
            setWatchMember(member, true)
            pageChangeListener?.onPageSelected(0)
        }

        viewModel.durationText.observe(this) {
            mBinding.imageConstraintBinding.textTime.text = it
        }
        viewModel.joining.observe(this) {
            // Drives the shared loading dialog from the view model's joining flag.
            if (it) {
                loadingDialog.showLoading(this)
            } else {
                loadingDialog.hideLoading()
            }
        }
    }

    override fun initData() {
        super.initData()
        // Intent parameters win; the manager's stored parameters are the fallback.
        val parsed = viewModel.parseIntent(intent) ?: BelriNorMeetingManager.getParams()

        // An unsupported SDK or missing parameters end the screen with failure code -1 before any
        // SDK setup.
        if (!BelriNorMeetingManager.isSdkSupported() || parsed == null) {
            LogUtil.logTagged(tag, "入会失败, 系统版本不支持或参数为空")
            BelriNorMeetingManager.getController().listener?.onStatusChanged(false, -1, "入会失败")
            finish()
            return
        }
        BelriNorMeetingManager.initSdk()
        ConfSession.getInstance().recording = false

        mBinding.textFirst.text = parsed.addressTips
        mBinding.textSecond.text = parsed.dateTips

        // Each tip text is hidden when it is null or empty.
        mBinding.textFirst.visibility = if (TextUtils.isEmpty(parsed.addressTips)) View.GONE
        else View.VISIBLE
        mBinding.textSecond.visibility = if (TextUtils.isEmpty(parsed.dateTips)) View.GONE
        else View.VISIBLE

        // Only an explicit false in the parameters sets these flags to true; null counts the same
        // as true.
        ConfSession.getInstance().inCall = parsed.defaultMuteVideo == false
        ConfSession.getInstance().sharingPaused = parsed.defaultMuteAudio == false

        // 前后摄像头
        val camera = if (TextUtils.equals(parsed.defaultCamera, "back")) {
            0
        } else {
            1
        }
        CallIdTracker.getInstance().setCameraIndex(camera)

        updateWatermark(parsed, resources.configuration.orientation)

        updateTitle()

        presenter.unregisterReceiver()

        // The join starts only when camera and microphone are both granted; any denial closes the
        // screen, and a partial grant with all false does nothing here.
        PermissionRequest.with(this)
            .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .request(object : PermissionListener {
                override fun onGranted(grantedPermissions: MutableList<String>, all: Boolean) {
                    if (all) viewModel.start(parsed)
                }

                override fun onDenied(deniedPermissions: MutableList<String>, never: Boolean) {
                    finish()
                }
            })

    }

    /**
     * 选看指定参会人
     *
     * @param member the Member to display
     * @param needChangePage 是否需要切换会议页面
     * @return Unit
     */
    private fun setWatchMember(member: Member?, needChangePage: Boolean) {
        // The page reset runs before the duplicate check, so watching the same member again still
        // returns to page 0.
        if (needChangePage) {
            resetToMainPage()
        }
        // The same non-null userId means nothing changes; a null member always passes through and
        // clears the watch.
        if (member != null && member.userId == this.watchMember?.userId) {
            //主画面选中的人是一样的话，页面不需要做什么改变的
            return
        }
        this.watchMember = member
        this.pagerAdapter?.setSelfMember(member)
        // The adapter gets the new target directly, and other listeners learn of it through
        // EventDispatcher.
        EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.call.hwcloudlink.watchattendee", member)
    }

    override fun onStop2() {
        // Marks the session as out of the conference before closing.
        ConfSession.getInstance().setInConf(false)
        LogUtil.logTagged(tag, "leaveConfSuccess")
        finish()
    }

    // 会议窗口翻页监听
    private fun initPageAdapter() {
        // selectedPage also serves as the offscreen limit, which ViewPager raises to 1 when it is
        // below 1.
        mBinding.viewPager.setCurrentItem(selectedPage)
        mBinding.viewPager.setOffscreenPageLimit(selectedPage)
        LogUtil.logWithArgs(tag, "initPageAdapter()", "tempRedusChecked = $selectedPage")
        // The listener is created and added only once, so repeated calls do not stack listeners.
        if (pageChangeListener == null) {
            val listener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    // In ViewPager, state 0 is idle and 1 is dragging. When a drag settles on a
                    // different page the adapter is notified, and the start index goes back to -1.
                    if (state == 0) {
                        isUserScrolling = false
                        if (mBinding.viewPager.getCurrentItem() != lastPageIndex) {
                            pagerAdapter?.notifyDataSetChanged()
                        }
                        lastPageIndex = -1
                    } else if (state == 1) {
                        isUserScrolling = true
                        lastPageIndex = mBinding.viewPager.getCurrentItem()
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // pageIdle is set, and scrolling re-enabled, only while the page sits exactly
                    // on a boundary with zero offset pixels.
                    ConfSession.getInstance().pageIdle = positionOffsetPixels == 0
                    mBinding.viewPager.setCanScroll(positionOffsetPixels == 0)
                }

                override fun onPageSelected(position: Int) {
                    if (isUserScrolling) {
                        LogUtil.logInfo(tag, "滑动翻页,page=$position")
                    } else {
                        LogUtil.logInfo(tag, "非用户滑动翻页,page=$position")
                    }
                    // For non-chairmen in big-conference picture-in-picture, moving from a later
                    // page back to a page other than 0 snaps to page 0. For example, selected 2
                    // and position 1 jump to 0, while landing on 0 passes normally.
                    if (selectedPage > position && ConfSession.getInstance().isBigConfPip()
                        && !ConfSession.getInstance().isChairman() && position > 0
                    ) {
                        LogUtil.logTagged("onPageSelected", "大会模式禁止右划")
                        selectedPage = 0
                        mBinding.viewPager.setCurrentItem(0, false)
                        mBinding.radioSecond.setChecked(false)
                        mBinding.radioFirst.setChecked(true)
                        mBinding.radioThird.setChecked(false)
                        return
                    }
                    selectedPage = position
                    updateTabChecked(position)
                    // The local frame is shown only on page 0, when getWatchIndex is not 2 and at
                    // least two members are in the conference; any other page hides it.
                    if (position == 0 && ConfSession.getInstance().getWatchIndex() != 2) {
                        CallIdTracker.getInstance().onMainPageShown()
                        if (ListUtils.isValidIndex(inConfMembers, 1)) {
                            updateFloatWindow(false)
                        } else {
                            updateFloatWindow(true)
                        }
                    } else {
                        updateFloatWindow(true)
                    }
                }
            }
            pageChangeListener = listener
            mBinding.viewPager.addOnPageChangeListener(listener)
        }
    }

    // 设备方向
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * True while the control bar and title are visible; starts true.
     */
    private var isLocalViewShown: Boolean = true
    /**
     * When false, showControls hides the control bar again right after showing it, while the title
     * bar and route icon stay visible.
     */
    var isLocalViewAllowed: Boolean = true

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Lets SVC calls reopen the camera only once from updateFloatWindow; onScreenSizeChanged also
     * sets it.
     */
    private var isLocalViewOpenedFlag = false

    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {
        super.initListener()
        mBinding.textListBinding.textMic.setOnClickListener {
            presenter.toggleMute()
        }
        mBinding.textListBinding.textCamera.setOnClickListener {
            // Passes the current inCall state and the reset-derived flag to the presenter.
            presenter.toggleCameraByCallId(
                ConfSession.getInstance().inCall,
                if (!ConfSession.getInstance().resetFlag) 1 else 0
            )
        }
        mBinding.textListBinding.textMore.setOnClickListener {
            presenter.switchCamera()
        }
        mBinding.textListBinding.textLeave.setOnClickListener {
            presenter.leaveConf()
        }
        mBinding.imageFirst.setOnClickListener {
            // Applies the presenter's suggested route only if the route manager reports it
            // available, and marks it as manually chosen; a null route does nothing.
            val route = presenter.getAudioRoute()
            route?.run {
                if (AudioRouteManager2.getInstanceLazy().isRouteAvailable(this)) {
                    AudioRouteManager2.getInstanceLazy().setAudioRoute(route)
                    AudioRouteManager2.getInstanceLazy().setManualRoute(true)
                }
            }
        }
        // The local video frame can be dragged by touch.
        mBinding.frameSecond.setOnTouchListener(TouchDragListener())
    }


    /**
     * 当前通话信息
     */
    private var callInfo: MyTsdkCallInfo? = null

    /**
     * selectedPage is the page index shown in the pager; currentPage is the last page index, that
     * is, the page count minus one.
     */
    private var selectedPage: Int = 0
    private var currentPage: Int = 0
    private var isUserScrolling = false
    private var broadcastMember: Member? = null

    //是否是SVC会议
    private var isSvc = false


    private fun initSvcAdapter() {

        // Requires a joined call with isSvc set; landscape is then forced.
        callInfo ?: return
        if (!isSvc) return

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        LogUtil.logTagged(
            tag,
            "SvcMeetingInit: ---start---:" + inConfMembers.size
        )

        val tempRefreshList = ArrayList(inConfMembers)

        // Same paging as refreshMeetingAdapter, but over all in-conference members, audio-only
        // ones included; 7 members give currentPage 2. An empty list still gets an adapter at page
        // 0.
        if (tempRefreshList.size > 0) {
            // 计算分页数
            currentPage = when (tempRefreshList.size) {
                1 -> 0
                else -> {
                    if ((tempRefreshList.size - 1) % 3 == 0) {
                        (tempRefreshList.size - 1) / 3
                    } else {
                        (tempRefreshList.size - 1) / 3 + 1
                    }
                }
            }
            pagerAdapter = MySponsorPageAdapter(
                supportFragmentManager,
                tempRefreshList,
                currentPage,
                true,
                callInfo,
                watchMember
            )
        } else {
            pagerAdapter = MySponsorPageAdapter(
                supportFragmentManager,
                ArrayList(),
                0,
                true,
                callInfo,
                watchMember
            )
        }

        pagerAdapter?.run {
            mBinding.viewPager.setAdapter(this)
        }
        // SVC uses the landscape-sized 160x90 dp local frame.
        updateLocalWindowLayout(true)
    }

    // AVC 会议适配器
    private fun initAvcAdapter() {

        callInfo ?: return
        if (isSvc) return
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        LogUtil.logTagged(tag, "AVC视频会议")

        // AVC passes inConfMembers itself rather than a copy, with no watched member, and the
        // local frame gets the portrait 90x160 dp size.
        val pagerAdapter = MySponsorPageAdapter(
            supportFragmentManager,
            inConfMembers,
            0,
            false,
            callInfo,
            null
        )
        mBinding.viewPager.setAdapter(pagerAdapter)
        this.pagerAdapter = pagerAdapter
        updateLocalWindowLayout(false)
    }

    override fun onBackPressed() {
        // Back does not close the screen directly; it goes through the presenter's leave flow.
        presenter.leaveConf()
    }

    private var inConfMembers = ArrayList<Member>()
    private var audioOnMembers = ArrayList<Member>()
    /**
     * Snapshot of audioOnMembers from the last detected change, compared on every member update.
     */
    private val lastMembers = ArrayList<Member>()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientation is updated before the frame resize, so the new size and background match it;
        // the watermark is then rebuilt, or taken from cache, for the new orientation.
        orientation = newConfig.orientation
        CallIdTracker.getInstance().setOrientation(newConfig.orientation)
        LogUtil.logWithArgs(
            tag,
            "onConfigurationChanged",
            orientation.toString() + ""
        )
        updateFloatWindowSize()
        selectedPage = mBinding.viewPager.getCurrentItem()
        pagerAdapter?.notifyDataSetChanged()
        updateWatermark(viewModel.meetingParams, orientation)
    }


    /**
     * 水印缓存，按横竖屏方向保存
     */
    private val watermarkCache = LruCache<Int, Bitmap>(1024 * 512)

    /**
     * 更新水印
     *
     * @param meetingParams the MeetingParams to set
     * @param pagePos 当前横竖屏,需要更新缓存
     * @return Unit
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun updateWatermark(meetingParams: MeetingParams?, pagePos: Int) {
        val watermarkInfo = meetingParams?.imageWatermark
        // Without watermark image data, the watermark view is hidden.
        if (watermarkInfo?.image.isNullOrEmpty()) {
            mBinding.imageSecond.visibility = View.GONE
            return
        }

        // Cached bitmaps are keyed by the orientation value, so each orientation gets its own
        // rendering.
        val watermarkCache = watermarkCache.get(pagePos)
        if (watermarkCache == null) {
            // Built inside post, so the view's width and height are read on a later UI pass rather
            // than immediately. A null conversion or output leaves the image empty and caches
            // nothing.
            mBinding.imageSecond.post {
                mBinding.imageSecond.setImageBitmap(null)
                var watermarkBitmap: Bitmap? = null
                AttendeeMapper.toWatermarkImage(watermarkInfo)?.apply {
                    watermarkBitmap =
                        WatermarkBuilder
                            .create(this@SponsorMeetingActivity, mBinding.imageSecond)
                            .setWidth(mBinding.imageSecond.getWidth())
                            .setHeight(mBinding.imageSecond.getHeight())
                            .loadWatermarkImage(this)
                            .getWatermark()
                            .getOutputImage()
                }

                watermarkBitmap?.let { bitmap ->
                    this.watermarkCache.put(pagePos, bitmap)
                    mBinding.imageSecond.setImageBitmap(bitmap)
                }
                // The listener returns false, so the watermark view never consumes touches.
                mBinding.imageSecond.setOnTouchListener { _, _ -> false }
            }
        } else {
            mBinding.imageSecond.setImageBitmap(watermarkCache)
        }
    }

    /**
     * Any other request, portrait or sensor-based, is dropped silently, so this screen can only be
     * locked to landscape or reverse landscape.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // 只允许横屏方向
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        ) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Meeting state in the manager is cleared after the activity's own destruction.
        BelriNorMeetingManager.clearMeeting()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Both volume keys go to the view model, and the event is still passed to super in
            // every case.
            KeyEvent.KEYCODE_VOLUME_DOWN -> viewModel.decreaseVolume()
            KeyEvent.KEYCODE_VOLUME_UP -> viewModel.increaseVolume()
            else -> {}
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        LogUtil.logTagged(tag, "onResume()")

        if (ConfSession.getInstance().recording) {
            LogUtil.logTagged(tag, "onResume: finish")
            finish()
        }
        // ready gates the float-window decision in onMembersUpdated and is cleared again in
        // onStop.
        ConfSession.getInstance().ready = true

        callInfo?.run {
            // Passes the inverse of inCall, the call id and the reset-derived flag to the
            // presenter.
            val openSpeaker = !ConfSession.getInstance().inCall
            presenter.toggleLocalCamera(
                openSpeaker,
                callId,
                if (!ConfSession.getInstance().resetFlag) 1 else 0
            )
        }
        presenter.registerSensor()

        // AVC calls report an undefined orientation to CallIdTracker.
        if (!this.isSvc) {
            CallIdTracker.getInstance().setOrientation(Configuration.ORIENTATION_UNDEFINED)
        }


        // 根据缓存恢复状态
        val isOpenCamera = !PrefsUtils.getBoolean("is_close_video", false)
        if (isOpenCamera || ConfSession.getInstance().inCall) {
            presenter.toggleCameraByCallId(false, if (ConfSession.getInstance().resetFlag) 0 else 1)
        }

    }

    override fun onStop() {
        super.onStop()
        // A stored failed protocol type other than -1 is copied into the meeting protocol key.
        val number = PrefsUtils.type("cert_bfcp_failed_protocol_type", -1)
        if (number != -1) {
            PrefsUtils.putInt("meeting_cert_protocol_type", number)
        }

        ConfSession.getInstance().ready = false
        // Saved before the camera toggle, so onResume can restore it.
        PrefsUtils.putBoolean("is_close_video", !ConfSession.getInstance().inCall)
        if (ConfSession.getInstance().inCall) {
            presenter.toggleCameraByCallId(true, if (!ConfSession.getInstance().resetFlag) 1 else 0)
        }
    }


    override fun onShow() {
        // After 300 ms, stops the loading state, shows the interruption toast only if base info
        // had been received, and finishes this activity.
        MainThreadExecutor.runDelayed(300L) {
            viewModel.joining.postValue(false)
            if (ConfSession.getInstance().isFirstRunOff()) {
                ToastUtils.showShort("当前网络异常，会议中断，请重新加入会议")
            }
            LogUtil.logTagged(tag, "confEnd")
            ActivityUtil.finishActivity(this)
        }
    }

    override fun onClick() {

    }

    override fun onScreenSizeChanged(pair: Pair<Int, Int>?) {
        runOnUiThread {
            // Ignored before a call is joined. pair.first equal to 1 sets the SVC flag on
            // callInfo, any other value or a null pair clears it, and the local camera is applied
            // again.
            val conf = callInfo ?: return@runOnUiThread
            conf.isSVC = pair?.first == 1
            presenter.toggleLocalCamera(
                !ConfSession.getInstance().inCall,
                conf.callId,
                if (!ConfSession.getInstance().resetFlag) 1 else 0
            )
            updateLocalViewBackground()
            isLocalViewOpenedFlag = true
        }
    }


    override fun isInitDataFirst(): Boolean {
        return false
    }


    fun setFloatFlag(visible: Boolean?) {
        this.floatVisible = visible
    }

    // 关闭或打开本地小窗
    private fun updateFloatWindow(closeFloat: Boolean) {
        val deviceInfo = LogUtil.getDeviceInfo()
        LogUtil.logWithArgs(
            tag,
            "closeOrOpenFloat",
            deviceInfo.getInfo()
        )
        // While ringing and not locked, the frame is left untouched.
        if (ConfSession.getInstance().isRinging() && !ConfSession.getInstance().isLocked()) {
            return
        }
        try {
            // Closing hides the frame, drops the local surface's media-overlay ordering and turns
            // audio level off; the surface itself is hidden only when loggedIn and muteAll are set
            // and floatVisible is true.
            if (closeFloat) {
                LogUtil.logTagged(tag, "closeOrOpenFloat close")
                mBinding.frameSecond.visibility = View.GONE
                if (CallIdTracker.getInstance().getLocalSurfaceView() != null) {
                    CallIdTracker.getInstance().getLocalSurfaceView().setZOrderMediaOverlay(false)
                }
                ConfSession.getInstance().audioLevelOn = false

                if (ConfSession.getInstance().loggedIn && ConfSession.getInstance().muteAll &&
                    CallIdTracker.getInstance().getLocalSurfaceView() != null
                ) {
                    if (this.floatVisible == true) {
                        CallIdTracker.getInstance().getLocalSurfaceView().setVisibility(View.GONE)
                    }
                }
            } else {
                LogUtil.logTagged(tag, "closeOrOpenFloat open")
                // Opening shows and sizes the frame, raises the local SurfaceView above other
                // media surfaces with setZOrderMediaOverlay, and dispatches the float visibility
                // event.
                mBinding.frameSecond.visibility = View.VISIBLE
                updateFloatWindowSize()
                CallIdTracker.getInstance().getLocalSurfaceView()?.setZOrderMediaOverlay(true)
                EventDispatcher.getInstance().dispatch(
                    "com.isoftstone.cloundlink.float_visibility",
                    null
                )
                ConfSession.getInstance().audioLevelOn = true
                if (ConfSession.getInstance().loggedIn && ConfSession.getInstance().muteAll &&
                    CallIdTracker.getInstance().getLocalSurfaceView() != null
                ) {
                    CallIdTracker.getInstance().getLocalSurfaceView()
                        .setVisibility(View.VISIBLE)
                }
                // An empty frame with inCall set gets the camera reopened: every time for AVC,
                // only the first time for SVC.
                if (ConfSession.getInstance().inCall && mBinding.frameSecond.childCount == 0) {
                    if (this.isSvc) {
                        if (!this.isLocalViewOpenedFlag) {
                            reopenCamera()
                            this.isLocalViewOpenedFlag = true
                        }
                    } else {
                        reopenCamera()
                    }
                }
                updateFloatWindowSize()
            }
        } catch (e: Exception) {
            // Any exception from the view or camera calls is logged, and the frame keeps whatever
            // state it had reached.
            LogUtil.logWithArgs(
                tag,
                "closeOrOpenFloat",
                "error = " + e.message
            )
        }
    }

    /**
     * 当前与会者列表
     *
     * @param list current MemberList
     * @return Unit
     */
    override fun onMembersUpdated(list: List<Member>?) {
        val deviceInfo = LogUtil.getDeviceInfo()
        LogUtil.logWithArgs(
            tag,
            "refreshMemberList",
            deviceInfo.getInfo()
        )
        if (list != null) {
            LogUtil.logTagged(
                tag + "refreshMemberList",
                "刷新与会者列表" + list.size
            )
            // A single-member list updates the mic icon directly from that member's mute state
            // with code 13.
            if (list.size == 1) {
                onCallEvent(
                    13,
                    list[0].isMute,
                    ""
                )
            }
        } else {
            LogUtil.logTagged("refreshMemberList", "与会者列表为空")
        }

        // All list and view updates below run on the UI thread.
        runOnUiThread {
            updateMembers(list)
            updateTitle()
            ConfSession.getInstance().setJoinPending(false)
            // Only when the video-member set changes is the snapshot replaced and, for SVC,
            // initView run again, which refreshes the pager.
            if (!ListUtils.isSame(audioOnMembers, lastMembers)) {
                LogUtil.logTagged("refreshMemberList", "与会者列表发生改变")
                //备份一份数据用于追对比有会者列表是否发生改变
                lastMembers.clear()
                lastMembers.addAll(audioOnMembers)
                if (isSvc) {
                    LogUtil.logTagged(
                        tag,
                        "refreshMemberList: initData ---------"
                    )
                    initView()
                }
            }
            // 根据是否是辅流正在观看 && ConfSession.ready
            if (AppInfo.isAppForeground() && ConfSession.getInstance().ready && !ConferenceManager.getInstance()
                    .isAuxWatching()
            ) {
                //普通的切换机制
                if (inConfMembers.size > 1) {
                    // In the foreground, ready and not isAuxWatching, the frame shows only on page
                    // 0 with more than one member and getWatchIndex not 2.
                    if (selectedPage == 0 && ConfSession.getInstance().getWatchIndex() != 2) {
                        updateFloatWindow(false)
                    } else {
                        updateFloatWindow(true)
                    }
                } else {
                    updateFloatWindow(true)
                }
            } else if (ConferenceManager.getInstance()
                    .isAuxWatching() && ConfSession.getInstance().ready
            ) {
                // With isAuxWatching and ready set, the frame shows only on page 0 while
                // camTurning is set; in every other case it is hidden.
                if (selectedPage == 0 && ConfSession.getInstance().camTurning) {
                    updateFloatWindow(false)
                } else {
                    updateFloatWindow(true)
                }
            } else {
                updateFloatWindow(true)
            }
            // The camera is applied again with the inverse of inCall after each member update.
            presenter.toggleCameraByCallId(
                !ConfSession.getInstance().inCall,
                if (!ConfSession.getInstance().resetFlag) 1 else 0
            )
        }

    }


    /**
     * Reverses hideAllControls and sets isLocalViewShown; isLocalViewAllowed decides whether the
     * control bar stays visible.
     */
    private fun showControls() {
        mBinding.textListBinding.layoutControlBar.visibility = View.VISIBLE
        mBinding.imageFirst.visibility = View.VISIBLE
        mBinding.imageConstraintBinding.layoutTitleBar.visibility = View.VISIBLE
        ConfSession.getInstance().notifyPositionChanged(View.VISIBLE)
        isLocalViewShown = true
        if (!isLocalViewAllowed) {
            mBinding.textListBinding.layoutControlBar.visibility = View.GONE
            ConfSession.getInstance().notifyPositionChanged(View.GONE)
        }
    }
}
