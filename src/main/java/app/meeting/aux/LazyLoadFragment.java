/*
 * Base fragment that holds back loadData until the view exists and the user-visible hint is true.
 * onCreateView builds the content view only while its weak reference is empty, running
 * parseArguments and initView only then, and then marks loading as possible and calls tryLazyLoad.
 * setUserVisibleHint also calls tryLazyLoad, so whichever of the two comes last triggers the load.
 * A load starts an orientation listener whose angle callback requests a screen orientation. Hiding
 * the page stops that listener and calls releaseData if data was loaded.
 */
package app.meeting.aux;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.cloudlink.notify.OrientationListener;
import app.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 具有懒加载功能的Fragment
 */
public abstract class LazyLoadFragment extends Fragment {
    /**
     * True from onCreateView until onDestroyView, so loads are never attempted without a view.
     */
    private boolean isCanLoadData = false;
    private boolean isLoadDataFinish = false;
    /**
     * -1 matches no orientation constant, so the first angle that falls in a band always applies a
     * request.
     */
    private int currentOrientation = -1;
    private Boolean userVisibleHint = Boolean.FALSE;
    private OrientationListener orientationListener;
    private WeakReference<View> contentViewRef;
    /**
     * Dead band in degrees around each 45° boundary; with 25 the bands are 70–110, 160–200,
     * 250–290, and 0–20 or 340–360, and any other angle keeps the current orientation.
     */
    private int threshold = 25; // 阈值，可以根据需要调整

    /**
     * 解析启动Fragment的Arguments
     */
    protected abstract void parseArguments();

    /**
     * 创建Fragment的ContentView
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * 初始化ContentView里的控件View
     */
    protected abstract void initView();

    /**
     * 初始化事件监听
     */
    protected abstract void initListener();

    /**
     * 加载数据到UI
     */
    protected abstract void loadData();

    /**
     * 释放数据
     */
    protected boolean isDataLoaded() {
        return isLoadDataFinish;
    }

    protected void releaseData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logTagged(getClass().getSimpleName(), "onCreateView");
        // A cleared reference means the view must be rebuilt; the old listener is stopped first so
        // two listeners never run at once.
        if (contentViewRef == null || contentViewRef.get() == null) {
            View contentView = createContentView(inflater, container);
            if (orientationListener != null) orientationListener.stop();
            orientationListener = new OrientationListener(getActivity());
            orientationListener.setCallback(this::adjustRequestedOrientation);
            parseArguments();
            initView();
            contentViewRef = new WeakReference<>(contentView);
        }
        isCanLoadData = true;
        LogUtil.logTagged("onCreateView", "isCanLoadData");
        tryLazyLoad();
        // Returns the cached view, so an earlier inflated view is reused across onCreateView calls
        // while it is still reachable.
        return contentViewRef.get();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logTagged(getClass().getSimpleName(), "onDestroy");
        if (orientationListener != null) {
            orientationListener.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.logTagged(getClass().getSimpleName(), "onDestroyView");
        // Clearing both flags makes the next onCreateView plus visible hint reload the data.
        isCanLoadData = false;
        isLoadDataFinish = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
        LogUtil.logTagged(getClass().getSimpleName(), "onViewCreated");

    }

    private void tryLazyLoad() {
        if (!isCanLoadData) {
            return;
        }
        // loadData is not guarded by isLoadDataFinish, so each visible hint or view creation while
        // visible runs it again.
        if (getUserVisibleHint()) {
            LogUtil.logTagged("isCanLoadData", "lazyLoad");
            loadData();
            if (orientationListener != null) orientationListener.start();
            isLoadDataFinish = true;
        } else {
            if (orientationListener != null) orientationListener.stop();
            if (isLoadDataFinish) {
                releaseData();
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.logTagged("setUserVisibleHint", "isCanLoadData");
        userVisibleHint = isVisibleToUser;
        tryLazyLoad();
    }

    private void adjustRequestedOrientation(int orientation) {
        // Example: an angle of 80 is above 70 and below 110, so reverse landscape is requested
        // once and later readings in that band change nothing.
        if ((orientation > (45 + threshold)) && (orientation < (135 - threshold))) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        } else if ((orientation >= (135 + threshold)) && (orientation <= (225 - threshold))) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else if ((orientation > (225 + threshold)) && (orientation < (315 - threshold))) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else if ((orientation >= 0 && orientation <= (45 - threshold)) || (orientation >= (315 + threshold) && orientation <= 360)) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
    }
}
