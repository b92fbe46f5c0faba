/*
 * Keeps a thread-safe queue of pending callbacks and hands each one the next result at most once.
 */
package app.location.provider;

import com.bratetia.library.location.model.DGLocationInfo;

import app.location.LocationCallback;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseLocationProvider implements LocationProvider{
    public ConcurrentLinkedQueue<LocationCallback> callbacks = new ConcurrentLinkedQueue<>();

    public void notifyCallbacks(DGLocationInfo data){
        if(null != this.callbacks && !this.callbacks.isEmpty()){
            LocationCallback callback;
            // poll removes each callback as it runs, so callbacks are one-shot. success is true
            // whenever data is non-null.
            while((callback = this.callbacks.poll()) != null){
                callback.onResult(null != data, data);
            }
        }
    }
}
