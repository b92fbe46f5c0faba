/*
 * Holds one process-wide set of video surfaces and call settings for the meeting screens, reached
 * through getInstance. Each view getter builds its SurfaceView lazily from the meeting manager's
 * context and then returns that same object. attach moves a view between containers so it never
 * has two parents. Camera index and orientation are stored here and, when the SDK's call manager
 * exists, passed on to it; rotation goes to the call whose id track recorded. clear ends a call by
 * detaching every view and dropping everything except the camera index and orientation, so the
 * next getters build fresh views.
 */
package app.belrinor.conference;

import android.content.Context;
import android.content.res.Configuration;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.huawei.ecterminalsdk.base.TsdkSvcWatchInfo;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.call.TsdkCall;

import java.util.ArrayList;

import app.belrinor.BelriNorMeetingManager;
import app.util.LogUtil;

/**
 * Keeps the video views of the current call: the local camera view, the remote view, the shared
 * (aux data) view and the SVC remote views, plus the call the views belong to, the camera in use
 * and the screen orientation. Views are made on first use with the meeting context.
 */
public class CallIdTracker {
    private static final String TAG = "CallIdTracker";
    /**
     * How many views getRemoteViews keeps ready; the list is topped up to this size and never
     * trimmed.
     */
    private static final int SVC_REMOTE_VIEW_COUNT = 3;
    /**
     * Built when the class loads; the private constructor leaves this as the only instance.
     */
    private static final CallIdTracker INSTANCE = new CallIdTracker();

    /**
     * Id looked up in setOrientation; it is 0 before the first track call and again after clear.
     */
    private int trackedId;
    /**
     * Starts at 1 and survives clear, so a new call reuses the last chosen camera.
     */
    private int cameraIndex = 1;
    /**
     * UNDEFINED until set, and while it stays so setOrientation skips the SDK; clear does not
     * reset it.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    private SurfaceView localView;
    private SurfaceView remoteView;
    private SurfaceView sharedView;
    /**
     * Final and handed out as it is by getRemoteViews, so callers hold the live list that
     * clearVideoViews empties.
     */
    private final ArrayList<SurfaceView> remoteViews = new ArrayList<>();
    private ViewGroup sponsorContainer;
    private TsdkSvcWatchInfo svcWatchInfo;

    private CallIdTracker() {
    }

    public static CallIdTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Records the call (or view set) the views now serve.
     */
    public void track(int id) {
        trackedId = id;
    }

    public int getTrackedId() {
        return trackedId;
    }

    /**
     * Every view is built with this context, so the meeting manager must have one before the first
     * view getter runs.
     */
    private Context context() {
        return BelriNorMeetingManager.INSTANCE.getContext();
    }

    public SurfaceView getLocalView() {
        if (localView == null) {
            localView = new SurfaceView(context());
            // Draws the local preview above other media surfaces, such as the remote view, where
            // they overlap; it is set at creation, before the view joins a window.
            localView.setZOrderMediaOverlay(true);
        }
        return localView;
    }

    /**
     * Unlike getLocalView this never creates the view, so it returns null before the first
     * getLocalView and after clearSurface.
     */
    public SurfaceView getLocalSurfaceView() {
        return localView;
    }

    public SurfaceView getLocalVideoView() {
        return getLocalView();
    }

    public SurfaceView getRemoteView() {
        if (remoteView == null) {
            remoteView = new SurfaceView(context());
        }
        return remoteView;
    }

    public SurfaceView getRemoteVideoView() {
        return getRemoteView();
    }

    public SurfaceView getSharedView() {
        if (sharedView == null) {
            sharedView = new SurfaceView(context());
        }
        return sharedView;
    }

    public ArrayList<SurfaceView> getRemoteViews() {
        // After clearVideoViews empties the list, the next call builds three new views; a list
        // already holding three is returned unchanged.
        while (remoteViews.size() < SVC_REMOTE_VIEW_COUNT) {
            remoteViews.add(new SurfaceView(context()));
        }
        return remoteViews;
    }

    /**
     * The view shown in the sponsor container: the local view.
     */
    public SurfaceView getSponsorSurface() {
        return getLocalView();
    }

    public void setSponsorContainer(ViewGroup container) {
        sponsorContainer = container;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    /**
     * Only records the index and tells the SDK nothing, though setOrientation later passes this
     * index to setCaptureRotation.
     */
    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    /**
     * Switches the call's capture to the camera (0 back, 1 front).
     */
    public void setCameraIndex(int callId, int cameraIndex) {
        // The index is stored even when the SDK is absent, so getCameraIndex and setOrientation
        // see the new camera anyway; callId only reaches the log line.
        this.cameraIndex = cameraIndex;
        if (TsdkManager.getInstance() != null && TsdkManager.getInstance().getCallManager() != null) {
            TsdkManager.getInstance().getCallManager().setVideoIndex(cameraIndex);
        }
        LogUtil.logTagged(TAG, "setCameraIndex callId " + callId + " camera " + cameraIndex);
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Records the screen orientation and turns the capture of the tracked call to match: 90
     * degrees in portrait, 0 in landscape.
     */
    public void setOrientation(int orientation) {
        // Stored before the checks, so getOrientation reports the last value even when nothing
        // reaches the SDK.
        this.orientation = orientation;
        if (orientation == Configuration.ORIENTATION_UNDEFINED || TsdkManager.getInstance() == null
                || TsdkManager.getInstance().getCallManager() == null) {
            return;
        }
        TsdkCall call = TsdkManager.getInstance().getCallManager().getCallByCallId(trackedId);
        if (call != null) {
            // Example: portrait with cameraIndex 1 asks for rotation 90 on camera 1, and landscape
            // gives 0; if the SDK finds no call for trackedId, nothing is rotated.
            call.setCaptureRotation(cameraIndex, orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
        }
    }

    /**
     * Shows (on) or removes (off) the shared data view in host, a ViewGroup.
     */
    public void updateView(Object host, boolean on, int viewType) {
        // host is typed Object, so anything that is not a ViewGroup, null included, makes this a
        // no-op.
        if (!(host instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) host;
        SurfaceView view = getSharedView();
        if (on) {
            attach(container, view);
        } else if (view.getParent() == container) {
            container.removeView(view);
        }
    }

    /**
     * Puts the remote view into host, a ViewGroup, when there is remote video, and takes the
     * orientation.
     */
    public void updateVideoState(Object host, boolean hasRemoteVideo, int orientation) {
        if (host instanceof ViewGroup && hasRemoteVideo) {
            attach((ViewGroup) host, getRemoteView());
        }
        // Runs whatever host is, so the orientation is applied even when no view was attached.
        setOrientation(orientation);
    }

    /**
     * ViewGroup.addView throws while the child still has a parent, so the view first leaves its
     * old one; a view already in this container is left alone rather than removed and re-added.
     */
    private static void attach(ViewGroup container, SurfaceView view) {
        if (view.getParent() == container) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }

    public void onSvcWatchInd(TsdkSvcWatchInfo info) {
        svcWatchInfo = info;
    }

    public TsdkSvcWatchInfo getSvcWatchInfo() {
        return svcWatchInfo;
    }

    /**
     * Back on the main page the local view returns to the sponsor container.
     */
    public void onMainPageShown() {
        // Does nothing before setSponsorContainer or while no local view exists, and never creates
        // one.
        if (sponsorContainer != null && localView != null) {
            attach(sponsorContainer, localView);
        }
    }

    /**
     * Detaches the SVC remote views and forgets them.
     */
    public void clearVideoViews() {
        for (SurfaceView view : remoteViews) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        remoteViews.clear();
    }

    /**
     * Detaches and forgets the local view.
     */
    public void clearSurface() {
        if (localView != null && localView.getParent() != null) {
            ((ViewGroup) localView.getParent()).removeView(localView);
        }
        localView = null;
    }

    /**
     * Detaches the shared view.
     */
    public void reset() {
        // The shared view object is kept, so a later updateView reattaches the same view; only
        // clear drops it.
        if (sharedView != null && sharedView.getParent() != null) {
            ((ViewGroup) sharedView.getParent()).removeView(sharedView);
        }
    }

    /**
     * Forgets everything of the call that ended.
     */
    public void clear() {
        // Each view is taken out of its parent before its field is nulled, so no container keeps a
        // surface the tracker has forgotten.
        clearVideoViews();
        clearSurface();
        reset();
        if (remoteView != null && remoteView.getParent() != null) {
            ((ViewGroup) remoteView.getParent()).removeView(remoteView);
        }
        remoteView = null;
        sharedView = null;
        sponsorContainer = null;
        svcWatchInfo = null;
        // cameraIndex and orientation are left as they are for the next call.
        trackedId = 0;
    }
}
