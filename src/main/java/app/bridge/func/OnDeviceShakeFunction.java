/*
 * Turns device shakes into onDeviceShake events for the page. run subscribes through the base
 * first, then registers a lifecycle callback that resumes, pauses or releases the detector along
 * with the page, and finally creates the ShakeDetector once, with a listener that fires the event.
 */
package app.bridge.func;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IBridgeSourceLifecycleCallback;
import com.tencent.smtt.bridge.api.JSEventFunction;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.media.capture.ShakeDetector;
import json.JsonObject2;

public class OnDeviceShakeFunction extends JSEventFunction<JsonObject2> {
    public ShakeDetector shakeDetector;
    public IBridgeSourceLifecycleCallback lifecycleCallback;

    @Override
    public JSFunctionResp run(IBridgeSource source,
                              Event<JsonObject2> data) {
        // The base result is ignored; this method always answers success.
        super.run(source, data);
        if (lifecycleCallback == null) {
            lifecycleCallback = new IBridgeSourceLifecycleCallback.Impl() {
                @Override
                public void onResume(IBridgeSource source, Object data) {
                    // The null checks matter because the callback is registered before the
                    // detector is created further down.
                    if (shakeDetector != null) {
                        shakeDetector.resume();
                    }
                }

                @Override
                public void onPause(IBridgeSource source) {
                    if (shakeDetector != null) {
                        shakeDetector.pause();
                    }
                }

                @Override
                public void onDestroy(IBridgeSource source) {
                    if (shakeDetector != null) {
                        shakeDetector.release();
                    }
                }
            };
        }
        source.uiController().registerSourceLifecycleCallback(lifecycleCallback);
        // Built only on the first call, so the shake listener keeps the source from that call even
        // when later pages subscribe.
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(source.context());
            shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                @Override
                public void onShake() {
                    fireShakeEvent(source);
                }
            });
        }
        return JSFunctionResp.success();
    }

    private void fireShakeEvent(IBridgeSource source) {

        // Sends no payload; the page learns only that a shake happened.
        source.eventController().fireEvent(source, funcName(), null);
    }

    @Override
    public String funcName() {
        return "onDeviceShake";
    }
}
