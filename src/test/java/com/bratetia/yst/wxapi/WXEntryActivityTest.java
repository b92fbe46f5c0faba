/*
 * Starts WeChat callback activities with intents built as WeChat sends them and checks what each
 * activity does with the request or response they carry. setUp initializes the share library and
 * sets the WeChat app id. fromWechat puts a command's bundle on one intent together with the
 * token, the sender package, the sdk version and the checksum. There are three cases: a message
 * request opens the launcher with its url, a mini program response is kept by WxApiManager, and a
 * share response ends a share that ShareBuilder started earlier.
 */
package com.bratetia.yst.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.bratetia.library.wechat.WXCallbackActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.core.common.social.share.ShareChannel;
import app.core.library.social.share.ShareCallback;
import app.core.library.social.share.ShareError;
import lib.app.social.share.core.ShareSdk;
import lib.app.social.share.core.media.ShareBuilder;
import lib.app.social.share.core.util.ShareInitializer;
import wechat.share.WxApiManager;

/** WeChat's callback screens, started with the intent WeChat sends back to the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    /** The abstract library callback screen, as an app subclasses it. */
    public static class CallbackActivity extends WXCallbackActivity {
    }

    private static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Every test calls this before building an activity, so the share library knows the
        // application and the app id.
        ShareInitializer.init(app);
        ShareSdk.setWechatAppId("wx_test_app");
        return app;
    }

    /** The intent WeChat sends: its token, the checksummed sender and the command's bundle. */
    private static Intent fromWechat(int command, Bundle bundle) {
        String content = "content";
        // The command's bundle is copied first, and the envelope extras are added on top of it.
        Intent intent = new Intent().putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", 0x27000D00);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed from the same content, sdk version and package as the extras
        // above, so the three values have to stay in step with it.
        intent.putExtra("_mmessage_checksum", a.a(content, 0x27000D00, "com.tencent.mm"));
        // Each test passes its command number together with the bundle of its matching request or
        // response type.
        intent.putExtra("_wxapi_command_type", command);
        return intent;
    }

    @Test
    public void messageFromWechatOnAColdStartOpensTheMainScreenWithItsUrl() {
        Application app = setUp();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        // messageExt carries JSON whose openUrl the activity is expected to copy onto the launcher
        // intent as "open_url".
        req.message.messageExt = "{\"openUrl\":\"https://portal.example/notice\"}";
        Bundle bundle = new Bundle();
        req.toBundle(bundle);

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWechat(4, bundle)).setup().get();

        // The application shadow records the launcher intent, and getNextStartedActivity returns
        // it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bratetia.module.launcher.view.LauncherActivity", started.getComponent().getClassName());
        assertEquals("https://portal.example/notice", started.getStringExtra("open_url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trialEntryKeepsTheMiniProgramAnswer() {
        setUp();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.extMsg = "{\"paid\":true}";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        // This is the trial package's WXEntryActivity, which is fully qualified because it shares
        // its simple name with this package's class.
        com.bratetia.yst.trial.wxapi.WXEntryActivity activity = Robolectric.buildActivity(
                com.bratetia.yst.trial.wxapi.WXEntryActivity.class, fromWechat(19, bundle)).setup().get();

        // WxApiManager keeps the last result bundle: ERR_OK is read back as 0 under
        // "wx_result_code", and extMsg is read back under "wx_ext_data".
        Bundle result = WxApiManager.getInstance().getLastResult();
        assertEquals(0, result.getInt("wx_result_code"));
        assertEquals("{\"paid\":true}", result.getString("wx_ext_data"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void libraryCallbackScreenEndsTheShareWithWechatsAnswer() {
        Application app = setUp();
        Activity sharer = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("0102")};
        // A WeChat package with a signature is installed in the shadow package manager before the
        // share starts.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // Only onSuccess and onCancel write here, so the expected "[success WX_SESSION]" also
        // proves that no cancel was reported.
        List<String> events = new ArrayList<>();
        ShareBuilder.create(sharer).channel(ShareChannel.WX_SESSION).text("hello").callback(new ShareCallback() {
            @Override
            public void onStart(ShareChannel channel) {
            }

            @Override
            public void onSuccess(ShareChannel channel) {
                events.add("success " + channel);
            }

            @Override
            public void onError(ShareChannel channel, ShareError error) {
            }

            @Override
            public void onCancel(ShareChannel channel) {
                events.add("cancel " + channel);
            }
        });
        // Running the main looper's queued work lets the share proceed as far as it can before the
        // response activity is started.
        shadowOf(Looper.getMainLooper()).idle();

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // This is the app-style subclass of the library screen, given the share response with
        // ERR_OK.
        CallbackActivity activity = Robolectric.buildActivity(CallbackActivity.class, fromWechat(2, bundle)).setup().get();

        assertEquals("[success WX_SESSION]", events.toString());
        assertTrue(activity.isFinishing());
    }
}
