/*
 * Shows one page of a video conference gallery and asks the conference service which attendee
 * streams to watch. Each page either uses a four-tile grid (a chairman tile plus up to three
 * remote tiles) or a two-tile view, chosen from the member count and the page number. Conference
 * broadcasts come in through the event receiver and become numbered messages. A main-looper
 * handler turns those messages into tile, name, highlight and watch updates. Lazy loading and
 * resume both run the same sequence: slice the page's members, pick the layout, bind the
 * containers, then send a watch request.
 */
package app.meeting.aux

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.belrinor.ColorRes
import app.belrinor.ConfStringRes
import conf.event.WatchMode
import app.belrinor.conference.CallIdTracker
import app.belrinor.conference.ConferenceManager
import belrinor.databinding.VideoBinding
import app.platform.module.belrinor.broadcast.EventDispatcher
import app.platform.module.belrinor.broadcast.EventReceiver
import app.sponsor.page.bindClickListeners
import app.sponsor.page.PositionCallback
import app.conf.presenter.SvcVideoViewManager
import conf.session.ConfSession
import app.util.ListUtils
import app.util.LogUtil
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.utilcode.util.ToastUtils
import com.bratetia.module.belrinor.bean.Member
import com.bratetia.module.belrinor.bean.MyTsdkCallInfo
import com.bratetia.module.belrinor.meeting.view.activity.SponsorMeetingActivity
import com.huawei.ecterminalsdk.base.TsdkConfSpeakerInfo
import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendees
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * A pager page that gets its member list, page number and call info from arguments; it renders
 * either layout mode 4 or layout mode 2.
 */
class SvcVideoFragment : LazyLoadFragment(), PositionCallback {

    /**
     * The layout size array from the last handled bandwidth change; null until the first one
     * arrives, so that first change always re-applies the watch.
     */
    private var resolution: IntArray? = null
    private lateinit var binding: VideoBinding
    /**
     * The page number starts at 1, because setWatchMembers slices members from index 3 * (page -
     * 1).
     */
    private var page = 0
    /**
     * Either 4 (four-tile grid, three remote slots) or 2 (two-tile view, one remote slot);
     * updateTileVisibility sets it before each layout or watch call.
     */
    private var layoutMode = 4
    private var svcHelper: SvcVideoViewManager? = null
    var memberList: List<Member>? = null
    var watchMembers: List<Member> = emptyList()
        private set
    private var callInfo: MyTsdkCallInfo? = null
    /**
     * Mirrors the last user-visible hint, so onResume can tell a fully visible page from one held
     * offscreen.
     */
    private var isAvailable = false

    /**
     * Forwards every registered broadcast to onBroadcast, which passes it to the handler as a
     * numbered message.
     */
    private val eventReceiver = EventReceiver { event, bean -> onBroadcast(event, bean) }
    private val broadcastActions = arrayOf(
        "com.isoftstone.cloundlink.conf.refreshsvcview",
        "com.isoftstone.cloundlink.call.addlocalview",
        "com.isoftstone.cloundlink.conf.speakerlistind",
        "com.isoftstone.cloundlink.bandChangedWatch",
        "com.isoftstone.cloundlink.scchangerefresh"
    )

    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep a destroyed
     * fragment reachable. It runs on the main looper, so every view change below happens on the UI
     * thread.
     */
    private class RefreshHandler(activity: SvcVideoFragment) :
        Handler(Looper.getMainLooper()) {
        val mActivity = WeakReference<SvcVideoFragment>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = mActivity.get()
            // Messages that arrive after the fragment has been collected are dropped.
            if (activity == null) return
            val svcUsers = ConferenceManager.getInstance().decodedMembers
            when (msg.what) {
                // Refresh: writes names onto the tiles. Nothing changes when no chairman is known.
                110 -> {
                    LogUtil.logTagged("SVCVideoFragment", "handleMessage: SVC_REFRESH  page == ${activity.page}")
                    val binding = activity.binding
                    val chairmanMember = ConferenceManager.getInstance().chairmanMember ?: return
                    if (activity.layoutMode == 4) {
                        if (binding.videoTwo.visibility == View.VISIBLE) {
                            binding.videoTwo.visibility = View.GONE
                        }
                        if (binding.videoOne.visibility == View.GONE) {
                            binding.videoOne.visibility = View.VISIBLE
                        }
                        LogUtil.logTagged("SVCVideoFragment", "svcTSDKAttendees size ==" + svcUsers.size)
                        binding.textOne.text = chairmanMember.displayName
                        // With fewer than three decoded members the fourth tile is hidden and its
                        // name cleared; otherwise index 2 turns it back on below.
                        if (svcUsers.size < 3) {
                            if (binding.frameFour.visibility == View.VISIBLE) binding.frameFour.visibility = View.GONE
                            binding.textFour.text = ""
                        }
                        // Decoded members 0, 1 and 2 go to tiles two, three and four. Any member
                        // past index 2 is not shown on this page.
                        for (i in svcUsers.indices) {
                            when (i) {
                                0 -> binding.textTwo.text = svcUsers[i].displayName
                                1 -> binding.textThree.text = svcUsers[i].displayName
                                2 -> {
                                    if (binding.frameFour.visibility == View.GONE || binding.frameFour.visibility == View.INVISIBLE) {
                                        binding.frameFour.visibility = View.VISIBLE
                                    }
                                    binding.textFour.text = svcUsers[i].displayName
                                }
                            }
                        }
                    } else {
                        if (binding.videoTwo.visibility == View.GONE) {
                            binding.videoTwo.visibility = View.VISIBLE
                        }
                        if (binding.videoOne.visibility == View.VISIBLE) {
                            binding.videoOne.visibility = View.GONE
                        }
                        // The two-tile view shows only the chairman and the first decoded member.
                        binding.textFive.text = chairmanMember.displayName
                        if (svcUsers.isNotEmpty()) {
                            binding.textSix.text = svcUsers[0].displayName
                        }
                    }
                }

                // Add local view: binds the local video container to the first tile of the current
                // layout, but only for SVC calls.
                111 -> {
                    LogUtil.logTagged("SVCVideoFragment", "handleMessage: ADD_LOCAL_VIEW" + msg)
                    if (activity.callInfo?.isSVC == true) {
                        if (activity.layoutMode == 4) {
                            activity.svcHelper?.setVideoContainer(activity.createVideoLayout(), activity.binding.frameOne)
                        } else {
                            activity.svcHelper?.setVideoContainer(activity.createVideoLayout(), activity.binding.frameFive)
                        }
                    }
                }

                // Speaker indication: msg.obj carries the speaker list, and the first speaker's
                // user id picks which tile to highlight.
                119 -> {
                    val binding = activity.binding
                    // 0 means "no speaker". Each comparison below requires a non-zero id, so an
                    // empty list highlights nothing.
                    var selfId = 0
                    val speaker = msg.obj as TsdkConfSpeakerInfo
                    if (speaker.speakers != null && speaker.speakers.size > 0) {
                        selfId = speaker.speakers[0].getBaseInfo().getUserId()
                    }
                    // All tiles are reset to the normal background first. If there is no speaker
                    // member, the early return leaves every tile unhighlighted.
                    if (activity.layoutMode == 4) {
                        binding.relativeOne.setBackgroundResource(ColorRes.tileBackground)
                        binding.relativeTwo.setBackgroundResource(ColorRes.tileBackground)
                        binding.relativeThree.setBackgroundResource(ColorRes.tileBackground)
                        binding.relativeFour.setBackgroundResource(ColorRes.tileBackground)
                        if (ConferenceManager.getInstance().speakerMember == null) {
                            return
                        }
                        // The chairman tile is checked first. After that, decoded members 0, 1 and
                        // 2 map to tiles two, three and four, and only the first match is
                        // highlighted.
                        if (ConferenceManager.getInstance().chairmanMember != null
                            && 0.toInt() != selfId
                            && selfId == ConferenceManager.getInstance().chairmanMember.userId
                        ) {
                            binding.relativeOne.setBackgroundResource(ColorRes.speakerHighlight)
                        } else if (svcUsers.isNotEmpty()
                            && 0.toInt() != selfId
                            && selfId == svcUsers[0].userId
                        ) {
                            binding.relativeTwo.setBackgroundResource(ColorRes.speakerHighlight)
                        } else if (svcUsers.size > 1
                            && 0.toInt() != selfId
                            && selfId == svcUsers[1].userId
                        ) {
                            binding.relativeThree.setBackgroundResource(ColorRes.speakerHighlight)
                        } else if (svcUsers.size > 2
                            && 0.toInt() != selfId
                            && selfId == svcUsers[2].userId
                        ) {
                            binding.relativeFour.setBackgroundResource(ColorRes.speakerHighlight)
                        }
                    } else if (activity.layoutMode == 2) {
                        binding.relativeFive.setBackgroundResource(ColorRes.tileBackground)
                        binding.relativeSix.setBackgroundResource(ColorRes.tileBackground)
                        if (ConferenceManager.getInstance().speakerMember == null) {
                            return
                        }
                        if (ConferenceManager.getInstance().chairmanMember != null
                            && 0.toInt() != selfId
                            && selfId == ConferenceManager.getInstance().chairmanMember.userId
                        ) {
                            binding.relativeFive.setBackgroundResource(ColorRes.speakerHighlight)
                        } else if (svcUsers.isNotEmpty()
                            && 0.toInt() != selfId
                            && selfId == svcUsers[0].userId
                        ) {
                            binding.relativeSix.setBackgroundResource(ColorRes.speakerHighlight)
                        }
                    }
                }

                // Bandwidth change: re-applies the watch only when the first entry of the one-slot
                // layout sizes differs from the stored one. For example, a stored 640 followed by
                // a new 640 returns early, while 640 followed by 320 stores the new array and
                // re-watches.
                150 -> {
                    val requestSVCWatchSSRCSize = ConfSession.getInstance().getLayoutSsrcs(1)
                    val preResolution = activity.resolution
                    if (preResolution != null) {
                        val previousWatchResolution: Int? = preResolution[0]
                        val currentWatchResolution: Int? = requestSVCWatchSSRCSize[0]
                        if (previousWatchResolution != null && previousWatchResolution == currentWatchResolution) {
                            LogUtil.logWithArgs("SVCVideoFragment", "BAND_WATCH", "the same resolution")
                            return
                        }
                    }
                    activity.resolution = requestSVCWatchSSRCSize
                    LogUtil.logWithArgs("SVCVideoFragment", "BAND_WATCH", "svcWatchModel")
                    activity.applyWatch(activity.layoutMode)
                }

                // This message re-applies the watch for the current layout on every arrival, with
                // no comparison.
                168 -> {
                    LogUtil.logWithArgs("SVCVideoFragment", "REFRESH_SC_STATE", "svcWatchModel")
                    activity.applyWatch(activity.layoutMode)
                }
            }
        }
    }

    private var mHandler: RefreshHandler? = null

    companion object SvcVideoFragmentFactory {
        /**
         * The argument keys here must match the ones parseArguments reads back. The member list is
         * cast to Serializable, so the caller must pass a list type that implements it.
         */
        fun newInstance(mMemberList: List<Member>, page: Int, myJoinTSDKCallInfo: MyTsdkCallInfo): SvcVideoFragment {
            val fragment = SvcVideoFragment()
            val bundle = Bundle()
            bundle.putSerializable("member_list", mMemberList as Serializable)
            bundle.putInt("page", page)
            bundle.putSerializable("call_info", myJoinTSDKCallInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun parseArguments() {
        val arguments = arguments
        // A missing member list makes this cast throw, so the bundle has to come from newInstance.
        this.memberList = arguments?.getSerializable("member_list") as List<Member>
        this.page = arguments.getInt("page")
        this.callInfo = arguments.getSerializable("call_info") as MyTsdkCallInfo
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = VideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initView() {
        // The handler is created here. onBroadcast ignores any event received before this point.
        mHandler = RefreshHandler(this)
    }

    override fun initListener() {
        // In each bindClickListeners pair, the first action toggles the parent activity's
        // controls. The second action asks to watch the decoded member at the given index; frames
        // one and five have no second action.
        binding.frameSeven.setOnClickListener { backToSponsor() }
        binding.frameOne.bindClickListeners({ backToSponsor() },{})
        binding.frameTwo.bindClickListeners({ backToSponsor() },{ selectWatchMember(0) })
        binding.frameThree.bindClickListeners({ backToSponsor() },{ selectWatchMember(1) })
        binding.frameFour.bindClickListeners({ backToSponsor() },{ selectWatchMember(2) })
        binding.frameFive.bindClickListeners({ backToSponsor() },{})
        binding.frameSix.bindClickListeners({ backToSponsor() },{
            // On the two-tile view, frameSix selects member 0 only when the session volume value
            // is at least 3.
            if (ConfSession.getInstance().volume >= 3) {
                selectWatchMember(0)
            }
        })
    }

    /**
     * Runs on lazy load. setWatchMembers must come before updateTileVisibility, which reads
     * watchMembers.size. The visibility step sets layoutMode, which the container and watch calls
     * then use.
     */
    override fun loadData() {
        LogUtil.logTagged("SVCVideoFragment", "lazyLoad:  page == $page")
        val parentActivity = activity
        if (parentActivity is SponsorMeetingActivity) {
            parentActivity.setFloatFlag(false)
        }
        setWatchMembers()
        updateTileVisibility()
        updateLayoutMode(layoutMode)
        LogUtil.logWithArgs("SVCVideoFragment", "lazyLoad", "svcWatchModel")
        applyWatch(layoutMode)
    }

    /**
     * When the page is visible, the shared local surface view is detached from this page's
     * containers as it pauses.
     */
    override fun onPause() {
        super.onPause()
        LogUtil.logTagged("SVCVideoFragment", "onPause removeSurfaceView$isVisible")
        if (isVisible) {
            if (svcHelper != null) {
                svcHelper!!.detachView(CallIdTracker.getInstance().localSurfaceView)
            }
        }
    }

    /**
     * Adds this page as a session listener and creates the view manager before the base class
     * builds the view; onDestroyView removes the listener.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ConfSession.getInstance().addListener(this)
        svcHelper = SvcVideoViewManager()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The receiver is also unregistered in setUserVisibleHint when the page is hidden. This call
     * covers a page destroyed while still visible.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.logTagged("SVCVideoFragment", "onDestroy: page == $page")
        EventDispatcher.getInstance().unregister(eventReceiver, broadcastActions)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ConfSession.getInstance().removeListener(this)
    }

    /**
     * Becoming hidden clears the shared surface, removes this page's video and stops broadcasts.
     * Becoming visible registers for the five broadcast actions.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isAvailable = isVisibleToUser
        if (!isVisibleToUser) {
            if (svcHelper != null) {
                CallIdTracker.getInstance().clearSurface()
                svcHelper!!.removeVideo(isAdded)
            }
            EventDispatcher.getInstance().unregister(eventReceiver, broadcastActions)
            return
        }
        EventDispatcher.getInstance().register(eventReceiver, broadcastActions)
    }

    override fun onPageChanged(page: Int) {}

    /**
     * A visible page rebinds its layout and re-watches. An offscreen page only recomputes which
     * tiles are visible.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.logTagged("SVCVideoFragment", "onResume $isAvailable")
        if (isAvailable) {
            resumeSurface()
        } else {
            updateTileVisibility()
        }
    }

    /**
     * Picks this page's three-member slice. For example, seven members give page 1 indices 0 to 2,
     * page 2 indices 3 to 5, and page 3 index 6 only. With three or fewer members the full list is
     * kept. It assumes memberList was set by parseArguments.
     */
    private fun setWatchMembers() {
        var filteredMembers: MutableList<Member> = ArrayList(memberList!!)
        if (filteredMembers.size > 3 && filteredMembers.size >= 3 * page) {
            filteredMembers = filteredMembers.subList(3 * (page - 1), 3 * page)
        }
        // This step runs only when the first one did not, since a sliced list has exactly three
        // elements. It takes the partial tail on the last page.
        if (filteredMembers.size > 3 && filteredMembers.size < 3 * page) {
            filteredMembers = filteredMembers.subList(3 * (page - 1), filteredMembers.size)
        }
        watchMembers = ArrayList(filteredMembers)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.logTagged("SVCVideoFragment", "onViewCreated:  page == $page")
        // When the view is rebuilt after data was already loaded, only the containers are rebound
        // here; the watch request is not re-sent.
        if (isDataLoaded()) {
            updateLayoutMode(layoutMode)
        }
    }

    /**
     * The index is applied to the conference manager's decoded members, not to this page's
     * watchMembers. A valid index is published both to the dispatcher and to the live event bus.
     */
    private fun selectWatchMember(index: Int) {
        // In big-conference picture-in-picture mode, only the chairman may pick a member; anyone
        // else gets a toast.
        if (ConfSession.getInstance().isBigConfPip() && !ConfSession.getInstance().isChairman) {
            ToastUtils.showShort(getString(ConfStringRes.bigConfPipDeniedTip))
            return
        }
        // While the session has a self member set, the selection is refused with a busy toast.
        if (ConfSession.getInstance().selfMember != null) {
            ToastUtils.showShort(getString(ConfStringRes.confBusyTip))
            return
        }
        if (ListUtils.isValidIndex(ConferenceManager.getInstance().decodedMembers, index)) {
            val selectedMember = ConferenceManager.getInstance().decodedMembers[index]
            EventDispatcher.getInstance().dispatch("sponsor_meeting_watch_member", selectedMember)
            LiveEventBus.get<Member>("belrinor_event_meeting_watch_member").post(selectedMember)
        }
    }

    private fun backToSponsor() {
        val parentActivity = activity
        if (parentActivity is SponsorMeetingActivity) {
            parentActivity.toggleControls()
        }
    }

    /**
     * Picks the two-tile view when there are exactly two members, or when this is the last page
     * and it holds one extra member. For example, five members give (5 - 1) % 3 == 1 and (5 - 1) /
     * 3 + 1 == 2, so page 2 uses mode 2 and page 1 uses mode 4.
     */
    private fun updateTileVisibility() {
        val members = memberList ?: return
        val memberCount = members.size
        if (memberCount == 2 || ((memberCount - 1) % 3 == 1 && (memberCount - 1) / 3 + 1 == page)) {
            if (binding.videoTwo.visibility == View.GONE) {
                binding.videoTwo.visibility = View.VISIBLE
            }
            if (binding.videoOne.visibility == View.VISIBLE) {
                binding.videoOne.visibility = View.GONE
            }
            layoutMode = 2
            return
        }
        if (binding.videoTwo.visibility == View.VISIBLE) {
            binding.videoTwo.visibility = View.GONE
        }
        if (binding.videoOne.visibility == View.GONE) {
            binding.videoOne.visibility = View.VISIBLE
        }
        layoutMode = 4
        // In the grid, the fourth tile is hidden and emptied when three are in the conference or
        // the page has two members. It is shown when the page has three members; other counts
        // leave it unchanged.
        if (ConferenceManager.getInstance().inConfCount == 3 || watchMembers.size == 2) {
            binding.frameFour.visibility = View.GONE
            binding.frameFour.removeAllViews()
        } else if (watchMembers.size > 2) {
            binding.frameFour.visibility = View.VISIBLE
        }
    }

    /**
     * Runs the same sequence as loadData except for the member slice, which keeps the one computed
     * at load time.
     */
    private fun resumeSurface() {
        LogUtil.logTagged("SVCVideoFragment", "onResumeLoadSurface:  page == $page")
        if (activity is SponsorMeetingActivity) {
            (activity as SponsorMeetingActivity).setFloatFlag(false)
        }
        updateTileVisibility()
        updateLayoutMode(layoutMode)
        LogUtil.logWithArgs("SVCVideoFragment", "onResumeLoadSurface", "svcWatchModel")
        applyWatch(layoutMode)
    }

    /**
     * Makes the shared local surface visible, then gives the view manager this page's tile
     * containers. Mode 4 passes four frames, mode 2 passes frameFive and frameSix with two null
     * slots, and any other mode binds nothing.
     */
    private fun updateLayoutMode(mode: Int) {
        if (CallIdTracker.getInstance().localSurfaceView != null) {
            CallIdTracker.getInstance().localSurfaceView.visibility = View.VISIBLE
        }
        when (mode) {
            4 -> if (svcHelper != null) {
                val videoContainer = createVideoLayout()
                svcHelper!!.setSvcRemoteVideoContainer(
                    videoContainer,
                    binding.frameOne,
                    binding.frameTwo,
                    binding.frameThree,
                    binding.frameFour
                )
            }

            2 -> if (svcHelper != null) {
                val containerTwo = createVideoLayout()
                svcHelper!!.setSvcRemoteVideoContainer(containerTwo, binding.frameFive, binding.frameSix, null, null)
            }
        }
    }

    private fun createVideoLayout(): FrameLayout? {
        return null
    }

    /**
     * Alternates on each call, using the shared session flag, between watching from the start of
     * the call's label table and from its end. The flag is flipped afterwards, so consecutive
     * calls from any page alternate.
     */
    private fun applyWatch(mode: Int) {
        if (ConfSession.getInstance().tempFlag) {
            watchSvcAttendees(mode)
        } else {
            unwatchSvcAttendees(mode)
        }
        // Repeats the fourth-tile rule from updateTileVisibility, because the grid can change
        // between the two calls.
        if (ConferenceManager.getInstance().inConfCount == 3 || watchMembers.size == 2) {
            binding.frameFour.visibility = View.GONE
            binding.frameFour.removeAllViews()
        } else if (watchMembers.size > 2) {
            binding.frameFour.visibility = View.VISIBLE
        }
        ConfSession.getInstance().tempFlag = !ConfSession.getInstance().tempFlag
    }

    /**
     * Requests mode - 1 streams with ascending label ids from ssrcTableStart. For example, a start
     * of 10 in mode 4 requests labels 10, 11 and 12, and mode 2 requests label 10 only. The call
     * info must be set, or nothing is sent.
     */
    private fun watchSvcAttendees(mode: Int) {
        LogUtil.logTagged("SVCVideoFragment", "SVC watchSvcAttendees: $mode  page == $page")
        val currentCallInfo = callInfo ?: return
        val ssrcStart = currentCallInfo.ssrcTableStart
        ConfSession.getInstance().setWatchMode(WatchMode.GALLERY_WATCH)
        val visibleSlots = mode - 1
        val watchAttendeeList = arrayListOf<TsdkWatchSvcAttendees>()
        for (i in ssrcStart until ssrcStart + visibleSlots) {
            val attendee = TsdkWatchSvcAttendees()
            // The one-slot or three-slot layout sizes are read again on each pass; index 0 gives
            // the width and index 1 gives the height.
            val ssrcSizes = ConfSession.getInstance().getLayoutSsrcs(visibleSlots)
            attendee.setWidth(ssrcSizes[0])
            attendee.setHeight(ssrcSizes[1])
            attendee.setLableId(i)
            watchAttendeeList.add(attendee)
        }
        LogUtil.logTagged("SVCVideoFragment", "SVC watchSvcAttendees: $mode  watchAttendeeList == ${watchAttendeeList.size}")
        // A non-zero result is only logged; the request is not retried.
        val result = ConferenceManager.getInstance().watchFourSvcAttendees(watchAttendeeList, page)
        if (result != 0) {
            LogUtil.logTagged("SVCVideoFragment", "watchSvcAttendee fail result : $result")
        }
    }

    /**
     * Counts down from ssrcTableEnd instead. For example, an end of 20 in mode 4 requests labels
     * 20, 19 and 18. The visibleSlots check stops the do-while from adding one entry when a mode
     * of 1 or less gives zero slots.
     */
    private fun unwatchSvcAttendees(mode: Int) {
        LogUtil.logTagged("SVCVideoFragment", "SVC watchSvcAttendeesDel: $mode  page == $page")
        val currentCallInfo = callInfo ?: return
        var ssrcStart = currentCallInfo.ssrcTableEnd
        val visibleSlots = mode - 1
        val watchAttendeeList = arrayListOf<TsdkWatchSvcAttendees>()
        ConfSession.getInstance().setWatchMode(WatchMode.GALLERY_WATCH)
        if (visibleSlots > 0) {
            var count = 0
            do {
                count = count.plus(1)
                val attendee = TsdkWatchSvcAttendees()
                val ssrcSizes = ConfSession.getInstance().getLayoutSsrcs(visibleSlots)
                attendee.setWidth(ssrcSizes[0])
                attendee.setHeight(ssrcSizes[1])
                attendee.setLableId(ssrcStart--)
                watchAttendeeList.add(attendee)
            } while (count < visibleSlots)
        }
        val result = ConferenceManager.getInstance().watchFourSvcAttendees(watchAttendeeList, page)
        if (result != 0) {
            LogUtil.logTagged("SVCVideoFragment", "SVC watchSvcAttendeesDel fail result : $result")
        }
    }

    /**
     * Maps each broadcast action to a handler message code: 111 add local view, 110 refresh, 119
     * speaker list, 150 bandwidth change, 168 state refresh. Payloads are passed through in
     * msg.obj, and the speaker handler casts them. Any other action is ignored.
     */
    private fun onBroadcast(event: String?, payload: Any?) {
        if (mHandler == null) return
        val message: Message
        when (event) {
            "com.isoftstone.cloundlink.call.addlocalview" -> {
                LogUtil.logTagged("SVCVideoFragment", "SVConReceive: broadcastName = ADD_LOCAL_VIEW")
                message = mHandler!!.obtainMessage()
                message.what = 111
                mHandler!!.sendMessage(message)
            }

            "com.isoftstone.cloundlink.conf.refreshsvcview" -> {
                LogUtil.logTagged("SVCVideoFragment", "SVConReceive: broadcastName = REFRESH_SVC_VIEW")
                message = mHandler!!.obtainMessage()
                message.what = 110
                mHandler!!.sendMessage(message)
            }

            "com.isoftstone.cloundlink.conf.speakerlistind" -> {
                LogUtil.logTagged("SVCVideoFragment", "onReceive: SPEAKER_LIST_IND")
                message = mHandler!!.obtainMessage()
                message.what = 119
                message.obj = payload
                mHandler!!.sendMessage(message)
            }

            "com.isoftstone.cloundlink.bandChangedWatch" -> {
                message = mHandler!!.obtainMessage()
                message.what = 150
                message.obj = payload
                mHandler!!.sendMessage(message)
            }

            "com.isoftstone.cloundlink.scchangerefresh" -> {
                message = mHandler!!.obtainMessage()
                message.what = 168
                message.obj = payload
                mHandler!!.sendMessage(message)
            }

            else -> { /* no-op */ }
        }
    }
}
