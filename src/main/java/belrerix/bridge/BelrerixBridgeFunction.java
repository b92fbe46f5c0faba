package belrerix.bridge;

import com.tencent.smtt.bridge.api.ExecuteThread;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;

import app.bridge.BaseJsFunction;
import json.JsonObject2;

public abstract class BelrerixBridgeFunction extends BaseJsFunction<JsonObject2> {

    /**
     * Every subclass funnels into BelrerixBridge.handleAction. The subclasses differ only by the
     * function name they expose.
     */
    @Override
    @ExecuteThread(thread = 2)
    public void run(final IBridgeSource source, JsonObject2 params, final IJSFunctionCallback callback) {
        super.run(source, params, callback);
        BelrerixBridge.getInstance().handleAction(source, params, callback);
    }
}
