package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.push.PushManager;
import app.res.ErrorCode;

import java.util.HashSet;
import java.util.Set;

import q.a.a_2;
import q.a.c_2;

/**
 * A missing or empty "tags" array fails with NON_EMPTY_PARAMETER before the push API is touched.
 */
public class AddTagsFunction extends BaseJsFunction<c_2> {
    @Override
    public String funcName() {
        return "jpushAddTags";
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, c_2 data) {
        a_2 tagsJson = data.v("tags");
        if (tagsJson == null || tagsJson.i() == 0) {
            return JSFunctionResp.fail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "tags 不可为空");
        }
        // A set drops duplicates, e.g. ["a","a","b"] adds 2 tags.
        Set<String> tags = new HashSet<>();
        for (int i = 0, len = tagsJson.i(); i < len; i++) {
            tags.add(tagsJson.q(i));
        }
        PushManager.getInstance().getApi().addTags(tags);
        return JSFunctionResp.success();
    }
}
