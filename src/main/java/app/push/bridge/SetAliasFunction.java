package app.push.bridge;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.bridge.BaseJsFunction;
import app.push.PushManager;

import q.a.c_2;

/**
 * The alias is read from the "alias" key. Success is returned without waiting for the push
 * service.
 */
public class SetAliasFunction extends BaseJsFunction<c_2> {
    @Override
    public String funcName() {
        return "jpushSetAlias";
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, c_2 data) {
        String alias = data.z("alias");
        PushManager.getInstance().getApi().setAlias(alias);
        return JSFunctionResp.success();
    }
}
