/*
 * Passes each lifecycle call of a bridge source on to every registered callback, in the order they
 * were added. The dispatcher is itself a lifecycle callback, so it can be registered in place of
 * the individual ones.
 */
package com.tencent.smtt.bridge.core.invoke;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IBridgeSourceLifecycleCallback;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleCallbackDispatcher implements IBridgeSourceLifecycleCallback {

    /**
     * A plain ArrayList: callbacks must not add or remove listeners during a dispatch, or the
     * for-each iterator throws ConcurrentModificationException.
     */
    private final List<IBridgeSourceLifecycleCallback> callbacks = new ArrayList<>();

    public void addCallback(IBridgeSourceLifecycleCallback lifecycleCallback){
        // contains uses equals, so an equal callback is kept only once. A null can be added once
        // and is skipped at dispatch.
        if(!callbacks.contains(lifecycleCallback)){
            callbacks.add(lifecycleCallback);
        }
    }
    public void removeCallback(IBridgeSourceLifecycleCallback lifecycleCallback){
        callbacks.remove(lifecycleCallback);
    }

    @Override
    public void onDestroy(IBridgeSource bridgeSource) {
        // Null entries are skipped here, as in every dispatch method below.
        for(IBridgeSourceLifecycleCallback callback : callbacks){
            if(callback !=null){
                callback.onDestroy(bridgeSource);
            }
        }
    }

    @Override
    public void onDestroyView(IBridgeSource bridgeSource) {
        for(IBridgeSourceLifecycleCallback callback : callbacks){
            if(callback !=null){
                callback.onDestroyView(bridgeSource);
            }
        }
    }

    @Override
    public void onPause(IBridgeSource bridgeSource) {
        for(IBridgeSourceLifecycleCallback callback : callbacks){
            if(callback !=null){
                callback.onPause(bridgeSource);
            }
        }
    }

    @Override
    public void onResume(IBridgeSource bridgeSource, Object intent) {
        // The intent object is passed to each callback as received.
        for(IBridgeSourceLifecycleCallback callback : callbacks){
            if(callback !=null){
                callback.onResume(bridgeSource, intent);
            }
        }
    }

    @Override
    public void onStart(IBridgeSource bridgeSource) {
        for(IBridgeSourceLifecycleCallback callback : callbacks){
            if(callback !=null){
                callback.onStart(bridgeSource);
            }
        }
    }

    @Override
    public void onStop(IBridgeSource bridgeSource) {
        for(IBridgeSourceLifecycleCallback callback : callbacks){
            if(callback !=null){
                callback.onStop(bridgeSource);
            }
        }
    }
}
