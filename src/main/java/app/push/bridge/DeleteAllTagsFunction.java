package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.push.PushManager;

import q.a.c_2;

/**
 * Ignores its input and reports success without waiting for the push service.
 */
public class DeleteAllTagsFunction extends BaseJsFunction<c_2> {
    @Override
    public String funcName() {
        return "jpushDeleteAllTags";
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, c_2 data) {
        PushManager.getInstance().getApi().deleteAllTags();
        return JSFunctionResp.success();
    }
}
