/*
 * Places SVC video surfaces into layout containers. attachView moves a surface into a target
 * container and detachView pulls it out of its parent. The container setters fetch the local and
 * remote surfaces from CallIdTracker and distribute them, while removeVideo clears the tracker's
 * video views and detaches the surfaces it held.
 */
package app.conf.presenter;

import android.view.SurfaceView;
import android.view.ViewGroup;

import app.belrinor.conference.CallIdTracker;
import app.util.LogUtil;

import java.util.ArrayList;

public class SvcVideoViewManager {
    public static final String TAG = "f";

    /**
     * Does nothing for a null child or for one already in container. Otherwise it empties the old
     * parent with removeAllViews, so sibling views go too, and a null container still leaves the
     * child detached.
     */
    public void attachView(final ViewGroup container, final SurfaceView child) {
        if (child == null) {
            return;
        }
        if (child.getParent() != null) {
            ViewGroup vGroup = (ViewGroup) child.getParent();
            if (vGroup == container) {
                return;
            } else {
                vGroup.removeAllViews();
            }
        }
        if (container == null) {
            return;
        }
        container.addView(child);
    }

    public SurfaceView getLocalView() {
        return CallIdTracker.getInstance().getLocalView();
    }

    public ArrayList<SurfaceView> getRemoteViews() {
        return CallIdTracker.getInstance().getRemoteViews();
    }

    /**
     * Clearing the parent removes every other child it holds as well.
     */
    public void detachView(SurfaceView surfaceView) {
        if (surfaceView == null) {
            return;
        }
        if (surfaceView.getParent() != null) {//不为null,说明surfaceView关联到其他的View,要先解除关联
            ViewGroup vGroup = (ViewGroup) surfaceView.getParent();
            vGroup.removeAllViews();
        }
    }

    public void removeVideo(boolean hasLocalVideo) {
        // The remote list is read before clearVideoViews runs, and the detach loop works on that
        // earlier reference.
        ArrayList<SurfaceView> svcRemoteVideoView = getRemoteViews();
        LogUtil.logWithArgs(TAG, "removeVideo", hasLocalVideo);
        CallIdTracker.getInstance().clearVideoViews();
        if (hasLocalVideo) {
            detachView(CallIdTracker.getInstance().getLocalView());
        }
        if (svcRemoteVideoView != null && svcRemoteVideoView.size() > 0) {
            for (int i = 0; i < svcRemoteVideoView.size(); i++) {
                detachView(svcRemoteVideoView.get(i));
            }
        }
    }

    //显示本地画面和小窗
    public void setVideoContainer(ViewGroup videoContainer, ViewGroup floatingVideoWindow) {
        // Both containers receive the local view; if the tracker returns the same surface both
        // times, the second attach moves it out of floatingVideoWindow into videoContainer.
        if (floatingVideoWindow != null) {
            attachView(floatingVideoWindow, CallIdTracker.getInstance().getLocalView());
        }
        if (videoContainer != null) {
            attachView(videoContainer, getLocalView());
        }
    }

    public void setSvcRemoteVideoContainer(ViewGroup mainRemoteContainer, ViewGroup subRemoteContainer_first_local,
            ViewGroup subRemoteContainer_minor_first, ViewGroup subRemoteContainer_minor_second,
            ViewGroup subRemoteContainer_pip) {
        ArrayList<SurfaceView> svcRemoteVideoView = getRemoteViews();
        if (subRemoteContainer_first_local != null) {
            // The container that holds the local view is also recorded as the sponsor container in
            // CallIdTracker.
            attachView(subRemoteContainer_first_local, CallIdTracker.getInstance().getLocalView());
            CallIdTracker.getInstance().setSponsorContainer(subRemoteContainer_first_local);
        }
        if (svcRemoteVideoView != null && svcRemoteVideoView.size() > 0) {
            LogUtil.logResult(TAG, "svcRemoteVideoView size == ", svcRemoteVideoView.size());
            for (int i = 0; i < svcRemoteVideoView.size(); i++) {
                // Remote surfaces 0, 1 and 2 go to minor_first, minor_second and pip; any further
                // surfaces are left where they are, e.g. a list of 5 leaves surfaces 3 and 4
                // unattached.
                switch (i) {
                    case 0:
                        attachView(subRemoteContainer_minor_first, svcRemoteVideoView.get(i));
                        break;
                    case 1:
                        attachView(subRemoteContainer_minor_second, svcRemoteVideoView.get(i));
                        break;
                    case 2:
                        attachView(subRemoteContainer_pip, svcRemoteVideoView.get(i));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
