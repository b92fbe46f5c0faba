/*
 * An abstract fragment that serves as a bridge source and hosts a view of type T. It passes its
 * Android lifecycle events to registered callbacks through a dispatcher. It also hands out event
 * controllers, event senders and itself as the UI controller. One state bundle is shared by
 * sourceBundle(), the two restore hooks and onSaveInstanceState. That bundle holds the first
 * non-null saved state, or else the arguments. Subclasses supply the JS executor and must set
 * mSourceView before addView or removeView run, since both read its parent.
 */
package com.tencent.smtt.bridge.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IBridgeSourceEventController;
import com.tencent.smtt.bridge.api.IBridgeSourceEventSender;
import com.tencent.smtt.bridge.api.IBridgeSourceLifecycleCallback;
import com.tencent.smtt.bridge.api.IBridgeSourceUIController;
import com.tencent.smtt.bridge.core.invoke.BridgeSourceEventController;
import com.tencent.smtt.bridge.core.invoke.BridgeSourceEventSender;
import com.tencent.smtt.bridge.core.invoke.LifecycleCallbackDispatcher;
import com.tencent.smtt.bridge.core.executor.MainThreadExecutor;
import com.tencent.smtt.bridge.core.interfaces.IBridgeJSExecutor;

public abstract class BridgeSourceFragment<T extends View> extends Fragment implements IBridgeSource,
        IBridgeSourceUIController {

    private static final String BUNDLE_KEY_SOURCE_DATA = "bundle_key_source_data";

    /**
     * Argument key that sourceHost() reads the host name from.
     */
    public static final String BUNDLE_KEY_SOURCE_HOST = "bundle_key_source_host";

    /**
     * Controllers keyed by index and created on first request by eventController(int); index 0 is
     * the one returned by eventController().
     */
    public final SparseArray<IBridgeSourceEventController> mEventController = new SparseArray<>();

    /**
     * First non-null state wins: later restores don't replace it. sourceBundle() may also fill it
     * with the arguments bundle.
     */
    public Bundle mSavedInstanceState;

    public LifecycleCallbackDispatcher mBridgeLifecycleCallBack;

    public String mSourceHost;

    /**
     * Handed to the next onResume dispatch and then cleared, so each value reaches listeners at
     * most once. It stays set while no callback has been registered.
     */
    public Object mResumeParam;

    public T mSourceView;

    @Override
    public void addView(final View view, final ViewGroup.LayoutParams params) {
        // On the main thread the add is posted through MainThreadExecutor rather than done at
        // once. It only happens when the view has no parent yet. The view goes into mSourceView's
        // parent, beside the source view.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (view.getParent() == null) {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final ViewGroup parant = (ViewGroup) mSourceView.getParent();
                        parant.addView(view, params);
                    }
                });
            }
        } else {
            // Off the main thread the call reposts itself to the UI thread. If the fragment has no
            // activity the request is dropped.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addView(view, params);
                    }
                });
            }
        }
    }

    @Override
    public Context context() {
        return requireContext();
    }

    @Override
    public IBridgeSourceEventController eventController() {
        return eventController(0);
    }

    public IBridgeSourceEventController eventController(int index) {
        IBridgeSourceEventController controller = mEventController.get(index);
        if (controller == null) {
            controller = new BridgeSourceEventController(this);
            mEventController.put(index, controller);
        }
        return controller;
    }

    @Override
    public IBridgeSourceEventSender eventSender() {
        // A new sender is built on each call, using the subclass's current JS executor.
        return new BridgeSourceEventSender(this, getBridgeJSExecutor());
    }

    public abstract IBridgeJSExecutor getBridgeJSExecutor();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps an earlier bundle, such as one set by sourceBundle(), instead of overwriting it
        // with the restored one.
        if (mSavedInstanceState == null && savedInstanceState != null) {
            mSavedInstanceState = savedInstanceState;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.onDestroy(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.onDestroyView(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.onPause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.onResume(this, mResumeParam);
            // Cleared only after a dispatch, so a param set with no dispatcher waits for a later
            // resume.
            mResumeParam = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Merged before super so the framework saves these entries with its own. When the bundle
        // came from the arguments via sourceBundle(), those entries are saved too.
        if (mSavedInstanceState != null && !mSavedInstanceState.isEmpty()) {
            outState.putAll(mSavedInstanceState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.onStart(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.onStop(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mSavedInstanceState == null && savedInstanceState != null) {
            mSavedInstanceState = savedInstanceState;
        }
    }

    @Override
    public void registerSourceLifecycleCallback(IBridgeSourceLifecycleCallback callback) {
        // Created on first registration. Until then every lifecycle hook skips dispatch.
        if (mBridgeLifecycleCallBack == null) {
            mBridgeLifecycleCallBack = new LifecycleCallbackDispatcher();
        }
        mBridgeLifecycleCallBack.addCallback(callback);
    }

    @Override
    public void removeView(final View view) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Removes from mSourceView's parent. If that parent is not a ViewGroup, nothing is
            // removed.
            final ViewParent parant = mSourceView.getParent();
            if (parant instanceof ViewGroup) {
                ((ViewGroup) parant).removeView(view);
            }
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeView(view);
                    }
                });
            }
        }
    }

    @Override
    public Bundle sourceBundle() {
        if (mSavedInstanceState == null) {
            // Falls back to the arguments bundle itself, or an empty one, so later calls and
            // onSaveInstanceState all use this same object.
            mSavedInstanceState = getArguments() == null ? new Bundle() : getArguments();
        }
        return mSavedInstanceState;
    }

    @Override
    public String sourceHost() {
        // Cached once found. If the key is missing it is looked up again on the next call. The
        // result is never null: an empty string stands in for no host.
        if (mSourceHost == null & getArguments() != null) {
            mSourceHost = getArguments().getString(BUNDLE_KEY_SOURCE_HOST);
        }
        return mSourceHost == null ? "" : mSourceHost;
    }

    @Override
    public View sourceView() {
        return mSourceView;
    }

    @Override
    public IBridgeSourceUIController uiController() {
        return this;
    }

    @Override
    public void unregisterSourceLifecycleCallback(IBridgeSourceLifecycleCallback callback) {
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.removeCallback(callback);
        }
    }

}
