/*
 * Writes the page's "data" string to the clipboard as plain text and always answers success.
 */
package app.bridge.func;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import json.JsonObject2;

public class SetClipboardFunction extends BaseJsFunction<JsonObject2> {
    @Override
    public JSFunctionResp run(IBridgeSource source, JsonObject2 data) {
        String value = data.getString("data");
        ClipboardManager clipboardManager = (ClipboardManager) source.context().getSystemService(
                Context.CLIPBOARD_SERVICE);
        // A null or empty value still overwrites the clipboard with an empty, unlabelled clip,
        // clearing what was there; other values are labelled with the package name.
        if (TextUtils.isEmpty(value)) {
            ClipData clip = ClipData.newPlainText(null, "");
            clipboardManager.setPrimaryClip(clip);
        } else {
            ClipData clip = ClipData.newPlainText(source.context().getPackageName(), value);
            clipboardManager.setPrimaryClip(clip);
        }
        return JSFunctionResp.success();
    }

    @Override
    public String funcName() {
        return "setClipboardData";
    }
}
