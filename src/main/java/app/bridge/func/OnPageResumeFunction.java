/*
 * Forwards page resume to the page as an onPageResume event, passing along the data the bridge
 * supplies with the resume.
 */
package app.bridge.func;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IBridgeSourceLifecycleCallback;
import com.tencent.smtt.bridge.api.JSEventFunction;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import json.JsonObject2;

import java.util.HashMap;

public class OnPageResumeFunction extends JSEventFunction<JsonObject2> {
    public IBridgeSourceLifecycleCallback lifecycleCallback;

    @Override
    public JSFunctionResp run(IBridgeSource source,
                              Event<JsonObject2> data) {

        // Built once per function instance; the callback fires to the source captured on first
        // build, not to resumedSource.
        if (lifecycleCallback == null) {
            lifecycleCallback = new IBridgeSourceLifecycleCallback.Impl() {

                @Override
                public void onResume(IBridgeSource resumedSource, Object data) {
                    // Null resume data becomes an empty map, so the page always receives an
                    // object.
                    source.eventController().fireEvent(source, funcName(),
                            createMapEventData(data == null ? new HashMap<>() : data), true);
                }
            };
        }
        source.uiController().registerSourceLifecycleCallback(lifecycleCallback);
        return super.run(source, data);
    }

    @Override
    public String funcName() {
        return "onPageResume";
    }
}
