/*
 * Hosts a zoomable view for a secondary video stream inside SponsorMeetingActivity and hooks it up
 * to a ConfVideoPresenter once the lazy-load base class decides the page is both created and
 * visible. loadData creates the presenter on the first load and reuses it afterwards, attaching it
 * to the activity's local video layout and this fragment's content frame. For SVC calls it also
 * asks the conference layer to watch one attendee's stream. While the page is visible, an event
 * receiver listens for the add-local-view action and re-attaches the presenter on the main thread;
 * it is unregistered when the page is hidden or destroyed.
 */
package app.meeting.aux;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bratetia.module.belrinor.bean.MyTsdkCallInfo;
import com.bratetia.module.belrinor.meeting.view.activity.SponsorMeetingActivity;
import com.huawei.ecterminalsdk.base.TsdkCallInfo;
import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendees;

import app.belrinor.BelriNorMeetingManager;
import app.belrinor.conference.ConferenceManager;
import app.conf.presenter.ConfVideoPresenter;
import app.meeting.ui.CallViewHost;
import conf.session.ConfSession;
import conf.event.WatchMode;
import belrinor.databinding.ZoomBinding;
import app.platform.module.belrinor.broadcast.EventDispatcher;
import app.platform.module.belrinor.broadcast.EventReceiver;
import app.util.LogUtil;

public class AuxMeetingFragment extends LazyLoadFragment {
    ZoomBinding binding;
    MyTsdkCallInfo callInfo;
    CallViewHost auxWindow;

    /**
     * Event callbacks may arrive off the UI thread, so view work from the receiver is posted
     * through this main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * requireActivity throws if the fragment is detached, and the cast fails if the host is not a
     * SponsorMeetingActivity.
     */
    private FrameLayout getActivityContainer() {
        SponsorMeetingActivity activity = (SponsorMeetingActivity) requireActivity();
        return activity.getLocalVideoLayout();
    }

    /**
     * The call info travels as a Serializable under "call_info" so parseArguments can restore it
     * after the fragment is recreated.
     */
    public static AuxMeetingFragment newInstance(MyTsdkCallInfo callInfo) {
        AuxMeetingFragment fragment = new AuxMeetingFragment();
        Bundle args = new Bundle();
        args.putSerializable("call_info", callInfo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void parseArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // loadData dereferences callInfo, so the fragment must be built through newInstance
            // for this to be non-null.
            callInfo = (MyTsdkCallInfo) arguments.getSerializable("call_info");
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        binding = ZoomBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    protected void initView() {
        // The first-join flag is cleared the first time any view built from this class
        // initialises.
        if (ConfSession.getInstance().isFirstJoin()) {
            ConfSession.getInstance().setFirstJoin(false);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {

        if (getActivity() != null && getActivity() instanceof SponsorMeetingActivity) {
            SponsorMeetingActivity activity = (SponsorMeetingActivity) getActivity();
            activity.setFloatFlag(Boolean.FALSE);
        }

        // auxWindow outlives view recreation, so a later load only re-attaches the existing
        // presenter to the newly inflated content frame instead of building a new one.
        if (auxWindow == null) {
            auxWindow = new ConfVideoPresenter((SponsorMeetingActivity) getActivity(), getContext());
            int orientation = getResources().getConfiguration().orientation;
            auxWindow.attachViews(getActivity(), getActivityContainer(), binding.contentFrame);
            auxWindow.onViewUpdate(binding.contentFrame, false, orientation);

            // A tap toggles the activity's controls; on the first load a failure is logged, on
            // reloads it is dropped.
            binding.contentFrame.setOnClickListener(this::onAuxClickLogged);
        } else {
            int orientation = getResources().getConfiguration().orientation;
            auxWindow.attachViews(getActivity(), getActivityContainer(), binding.contentFrame);
            auxWindow.onViewUpdate(binding.contentFrame, false, orientation);

            binding.contentFrame.setOnClickListener(this::onAuxClickIgnored);
        }

        // Only SVC calls need an explicit watch request for the auxiliary stream.
        if (callInfo.isSVC()) {
            // 选看
            requestMinResolutionWatch();
        }
    }

    /**
     * getActivity returns null once detached, so the cast call throws a NullPointerException,
     * which is caught here.
     */
    private void onAuxClickLogged(View v) {
        try {
            ((SponsorMeetingActivity) getActivity()).toggleControls();
        } catch (NullPointerException e) {
            LogUtil.logTagged("AuxMeetingFragment", "" + e);
        }
    }

    private void onAuxClickIgnored(View v) {
        try {
            ((SponsorMeetingActivity) getActivity()).toggleControls();
        } catch (NullPointerException e) {
            // ignore
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The zoom state is reset whenever the configuration changes or the fragment resumes, so a
        // stale zoom level never carries across a rotation.
        binding.zoomView.resetView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered from setUserVisibleHint, so it is also removed here in case
        // the page is destroyed while still visible.
        EventDispatcher.getInstance().unregister(localViewReceiver, localViewActions);
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.zoomView.resetView();
    }

    private void requestMinResolutionWatch() {

        LogUtil.logWithDeviceInfo("AuxMeetingFragment 辅流选看最小分辨率");
        // A result of 0 means there is no attendee to watch; the method returns before touching
        // the session's watch mode.
        int number = ConferenceManager.getInstance().getWatchUserId(null);
        if (number == 0) {
            LogUtil.logWithDeviceInfo("AuxMeetingFragment 辅流选看最小分辨率失败 number = " + number);
            return;
        }
        TsdkWatchSvcAttendees attendees = new TsdkWatchSvcAttendees();
        ConfSession.getInstance().setWatchMode(WatchMode.AUX_DATA);

        // Element 0 of the layout array is used as the width and element 1 as the height.
        int[] ssrcs = ConfSession.getInstance().getLayoutSsrcs(1);
        attendees.setWidth(ssrcs[0]);
        attendees.setHeight(ssrcs[1]);
        // This local callInfo shadows the field; when it is null, the request is still sent, just
        // without a label id.
        TsdkCallInfo callInfo = BelriNorMeetingManager.getCallInfo();
        if (callInfo != null)
            attendees.setLableId(ConfSession.getInstance().getSsrcForPip(callInfo));
        else {
            LogUtil.logTagged("AuxMeetingFragment", "callInfo is null");
        }
        // A non-zero result is only logged, and nothing is retried.
        int result = ConferenceManager.getInstance().watchAuxSingleAttendee(attendees, number);
        if (result != 0) {
            LogUtil.logDebug("AuxMeetingFragment", "AuxMeetingFragment watchSvcAttendee fail result : " + result);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registration follows page visibility, so add-local-view events are handled only while
        // the page is shown.
        if (isVisibleToUser) {
            EventDispatcher.getInstance().register(localViewReceiver, localViewActions);
        } else {
            EventDispatcher.getInstance().unregister(localViewReceiver, localViewActions);
        }
    }

    private final String[] localViewActions = new String[]{
            "com.isoftstone.cloundlink.call.addlocalview"
    };
    private final EventReceiver localViewReceiver = new EventReceiver() {
        private void attachLocalView(){
            if (auxWindow == null) {
                return;
            }
            // Passing null as the container re-attaches only the content frame; the early return
            // covers events that arrive before the first load.
            auxWindow.attachViews(getActivity(), null, binding.contentFrame);
        }
        @Override
        public void onEvent(String action, Object data) {
            if ("com.isoftstone.cloundlink.call.addlocalview".equals(action)) {
                LogUtil.logTagged("AuxMeetingFragment", "onReceive: ADD_LOCAL_VIEW");
                mainHandler.post(() -> {
                    attachLocalView();
                });
            }
        }
    };
}
