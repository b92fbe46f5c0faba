/*
 * Places AVC and SVC video surfaces from CallIdTracker into layout containers. attachView
 * reparents a surface, while detachView and detachSharedView remove one from its parent.
 * setAvcVideoContainer and setSvcVideoContainer choose which surface goes where from the
 * pipEnabled, loggedIn and muteAll flags in ConfSession and from the availability of
 * BelriNorMeetingManager. A local container receives the local surface only while it is VISIBLE.
 */
package app.conf.presenter;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import conf.session.ConfSession;
import app.belrinor.BelriNorMeetingManager;
import app.belrinor.conference.CallIdTracker;
import app.util.LogUtil;

public class VideoViewManager {

    public static final String TAG = "e";

    /**
     * Logs and returns for a null child or for one already in container. Otherwise it clears all
     * children of the old parent, so a null container still leaves the child detached.
     */
    public final void attachView( final ViewGroup container, final SurfaceView child) {
        if (child == null) {
            LogUtil.logTagged(TAG, "child == null");
            return;
        }
        if (child.getParent() != null) {//不为null,说明SurfaceView已关联到其他的View,要先解除关联关系
            ViewGroup vGroup = (ViewGroup)child.getParent();
            if (container == vGroup) {
                LogUtil.logTagged(TAG, "container == vGroup");
                return;
            }
            vGroup.removeAllViews();
        }
        if (container == null) {
            LogUtil.logTagged(TAG, "container == null");
            return;
        }
        container.addView(child);
    }

    public SurfaceView getLocalView() {
        return CallIdTracker.getInstance().getLocalView();
    }

    public SurfaceView getRemoteView() {
        return CallIdTracker.getInstance().getRemoteView();
    }

    public void detachView(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return;
        }
        if (surfaceView.getParent() != null) {//不为null,说明surfaceView关联到其他的View,要先解除关联
            ViewGroup vGroup = (ViewGroup)surfaceView.getParent();
            vGroup.removeAllViews();
        }
    }

    public void detachSharedView() {
        detachView(CallIdTracker.getInstance().getSharedView());
    }

    public void setAvcVideoContainer(ViewGroup remoteVideoCantainer, ViewGroup localVideoCantainer, ViewGroup sharedVideoContainer) {
        LogUtil.logTagged(TAG, "setAVCVideoContainer");
        // In this branch sharedVideoContainer is dereferenced without a null check, so it must be
        // non-null whenever pipEnabled is true and remoteVideoCantainer is given.
        if (ConfSession.getInstance().pipEnabled) {
            if (remoteVideoCantainer != null) {
                boolean isShareVedio = false;
                if ((ConfSession.getInstance().loggedIn || ConfSession.getInstance().muteAll)) {
                    isShareVedio = true;
                }
                // If loggedIn or muteAll is set, or BelriNorMeetingManager is unavailable, the
                // remote view fills the remote container and the shared container is hidden.
                // Otherwise the local view is shown in the shared container.
                if (isShareVedio || !BelriNorMeetingManager.INSTANCE.isAvailable()) {
                    LogUtil.logTagged(TAG, "setAVCVideoContainer remote");
                    sharedVideoContainer.removeAllViews();
                    sharedVideoContainer.setVisibility(View.GONE);
                    attachView(remoteVideoCantainer, getRemoteView());
                    if (localVideoCantainer != null) {
                        LogUtil.logTagged(TAG, "setAVCVideoContainer localVideoView");
                        // A hidden local container leaves the local surface where it is.
                        if (localVideoCantainer.getVisibility() == View.VISIBLE) {
                            attachView(localVideoCantainer, getLocalView());
                        }
                    }
                } else {
                    LogUtil.logTagged(TAG, "setAVCVideoContainer local");
                    sharedVideoContainer.setVisibility(View.VISIBLE);
                    // Only the local surface is placed here; the remote and local containers are
                    // not touched in this case.
                    attachView(sharedVideoContainer, getLocalView());
                }
            }
        } else {
            // Without PiP, the remote and local surfaces go to their own containers and the shared
            // container is ignored.
            if (remoteVideoCantainer != null) {
                attachView(remoteVideoCantainer, getRemoteView());
            }

            if (localVideoCantainer != null) {
                if (localVideoCantainer.getVisibility() == View.VISIBLE) {
                    attachView(localVideoCantainer, getLocalView());
                }
            }
        }
    }

    public void updateVideoState(Object hasLocalVideo, boolean hasRemoteVideo, int remoteVideoCount){
        // Passes the state straight to CallIdTracker; hasLocalVideo is typed Object and is
        // forwarded as is.
        CallIdTracker.getInstance().updateVideoState(hasLocalVideo,hasRemoteVideo,remoteVideoCount);
    }

    public void setSvcVideoContainer(ViewGroup remoteVideoCantainer, ViewGroup localVideoCantainer) {
        if (localVideoCantainer != null) {
            LogUtil.logTagged(TAG, "setSVCVideoContainer floatWindow");
            if (localVideoCantainer.getVisibility() == View.VISIBLE) {
                attachView(localVideoCantainer, getLocalView());
            }
        }
        if (remoteVideoCantainer != null) {
            // loggedIn or muteAll puts the shared surface in the remote container; otherwise the
            // local surface goes there, and if the tracker returns the same surface as above, it
            // leaves the local container.
            if ((ConfSession.getInstance().loggedIn || ConfSession.getInstance().muteAll)) {
                LogUtil.logTagged(TAG, "setSVCVideoContainer remote");
                attachView(remoteVideoCantainer, CallIdTracker.getInstance().getSharedView());
            } else {
                LogUtil.logTagged(TAG, "setSVCVideoContainer local");
                attachView(remoteVideoCantainer, getLocalView());
            }
        }
    }
}
