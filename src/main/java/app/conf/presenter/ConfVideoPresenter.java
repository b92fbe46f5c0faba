/*
 * Adds video surface handling to the base presenter for CallViewHost. It takes local and remote
 * SurfaceViews from CallIdTracker and places them into the given containers. View updates are
 * forwarded to CallIdTracker unchanged.
 */
package app.conf.presenter;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import app.meeting.ui.CallViewHost;
import app.meeting.ui.MeetingView;
import app.belrinor.conference.CallIdTracker;

/**
 * 会议的Presenter实现，挂载本地与远端视频画面，实现了CallViewHost.
 *
 */
public class ConfVideoPresenter extends BaseConfPresenter implements CallViewHost {

    public ConfVideoPresenter(MeetingView presenterView, Context context) {
        super(presenterView, context);
    }

    @Override
    public void onViewUpdate(Object host, boolean bOnOff, int viewType) {
        CallIdTracker.getInstance().updateView(host, bOnOff, viewType);
    }

    @Override
    public void attachViews(Context context, ViewGroup localView, ViewGroup remoteView) {
        // The local surface is added only if it has no parent, while the remote surface is moved
        // into remoteView even from another container.
        if (localView != null) {
            attachView(localView, getLocalView());
        }
        if (remoteView != null) {
            replaceView(remoteView, getRemoteView());
        }
    }

    public final void attachView(ViewGroup viewGroup, SurfaceView toAttachView) {
        if (toAttachView == null) {
            return;
        }
        if (toAttachView.getParent() != null) {
            return;
        } else {
            viewGroup.addView(toAttachView);
        }
    }

    public final void replaceView(ViewGroup viewGroup, SurfaceView toAttachView) {
        if (toAttachView == null) {
            return;
        }

        if (toAttachView.getParent() != null) {
            // If the surface is already in this container, nothing is done. Otherwise its old
            // parent is emptied of all children, not only this surface, before it is re-added
            // here.
            if (viewGroup == toAttachView.getParent()) {
                return;
            } else {
                ((ViewGroup) toAttachView.getParent()).removeAllViews();
            }
        }
        viewGroup.addView(toAttachView);
    }

    public SurfaceView getRemoteView() {
        return CallIdTracker.getInstance().getRemoteVideoView();
    }

    public SurfaceView getLocalView() {
        return CallIdTracker.getInstance().getLocalVideoView();
    }

}
