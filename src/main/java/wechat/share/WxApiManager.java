/*
 * Keeps one process-wide handle to the WeChat open SDK and uses it to launch mini programs and
 * open customer-service chats. The handle is created from the WX_SESSION share config and
 * registered with its app id. A mini-program launch clears the previous result, stores the given
 * callback and sends the request. The SDK later delivers the response to onResp, which packs it
 * into a Bundle, keeps it as lastResult and hands it to the stored callback if there is one.
 * Callers can poll getLastResult or drop the callback and the result with the clear methods.
 */
package wechat.share;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lib.app.social.share.core.ShareSdk;
import app.core.common.social.share.ShareChannel;
import lib.app.social.share.core.util.ShareInitializer;

import java.lang.ref.WeakReference;

/**
 * 微信API管理
 */
public class WxApiManager implements IWXAPIEventHandler {

    /**
     * The instance is built when getInstance first touches this holder class, so the SDK handle is
     * not created before the manager is first requested.
     */
    public static class InstanceHolder {
        public static WxApiManager instance = new WxApiManager();
    }

    public static WxApiManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * This initializer calls getApi while api is still null, so the handle is created and
     * registered while the manager is being constructed. ShareSdk config and the ShareInitializer
     * context must therefore be ready by then.
     */
    public IWXAPI api = getApi();

    public Bundle lastResult;

    public Bundle getLastResult() {
        return lastResult;
    }

    public WxResultCallback callback;

    public WxResultCallback getCallback() {
        return callback;
    }

    /**
     * The handle is built and registered only while api is null; later calls return the cached
     * handle.
     */
    public IWXAPI getApi() {
        if (api == null) {
            String appId = ShareSdk.getConfig(ShareChannel.WX_SESSION).getAppId();
            api = WXAPIFactory.createWXAPI(ShareInitializer.getContext(), appId);
            api.registerApp(appId);
        }
        return api;
    }

    public boolean isWxAppInstalled() {
        return getApi().isWXAppInstalled();
    }

    public void launchMiniProgram(Bundle bundle) {
        launchMiniProgramWithCallback(bundle, null);
    }

    public void launchMiniProgramWithCallback(Bundle bundle, WxResultCallback callback) {
        // Clearing first means getLastResult returns null until this launch's response arrives,
        // never the previous launch's outcome.
        if (lastResult != null) {
            lastResult = null;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = bundle.getString("wx_mini_program_gh_id");
        req.path = bundle.getString("wx_mini_program_page_path");
        // A bundle without a type launches the release build of the mini program.
        req.miniprogramType = bundle.getInt("wx_mini_program_type", WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE);
        // The new callback replaces any earlier one. launchMiniProgram passes null here, so nobody
        // is notified, but lastResult is still filled.
        this.callback = new WeakReference<>(callback).get();
        getApi().sendReq(req);
    }

    public boolean openCustomerServiceChat(String corpId, String url) {
        // The installed app reports its supported API level. The request is sent and true returned
        // only when that level reaches the threshold below; otherwise nothing is sent and the
        // result is false.
        int wxSdkVersion = api.getWXAppSupportAPI();
        //微信客服所需最低SDK版本，支持该功能才进行跳转
        if (wxSdkVersion >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = url;
            api.sendReq(req);
            return true;
        }
        return false;
    }

    public void clearCallback() {
        callback = null;
    }

    public void clearLastResult() {
        this.lastResult = null;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only mini-program launch responses are handled; other response types leave lastResult
        // and the callback untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extData = launchMiniProgramResp.extMsg;
            Bundle bundle = new Bundle();
            bundle.putInt("wx_result_code", resp.errCode);
            bundle.putString("wx_result_msg", resp.errStr);
            bundle.putString("wx_ext_data", extData);
            this.lastResult = bundle;
            if (callback != null) {
                callback.onResult(bundle);
            }
        }
    }
}
