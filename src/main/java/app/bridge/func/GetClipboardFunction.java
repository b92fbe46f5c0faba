/*
 * Reads the first clipboard item as text and returns it to the page under the key "data".
 */
package app.bridge.func;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.tencent.smtt.bridge.api.ExecuteThread;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import json.JsonObject2;

import java.util.HashMap;
import java.util.Map;

public class GetClipboardFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 jsonObject) {
        ClipboardManager clipboardManager = (ClipboardManager) source.context().getSystemService(
                Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboardManager.getPrimaryClip();
        Map<String, Object> map = new HashMap<>();
        // With no clip or no items the map stays empty, so the page gets an object without "data";
        // a null coerced text becomes an empty string.
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).coerceToText(source.context());
            map.put("data", text == null ? "" : text.toString());
        }

        return JSFunctionResp.success(new JsonObject2(map));
    }

    /**
     * Overridden only to add the ExecuteThread annotation, which the bridge reads to pick the
     * thread; the body defers to the base implementation.
     */
    @ExecuteThread(thread = 2)
    @Override
    public void run(IBridgeSource source, JsonObject2 data, IJSFunctionCallback callback) {
        super.run(source, data, callback);
    }

    @Override
    public String funcName() {
        return "getClipboardData";
    }
}
