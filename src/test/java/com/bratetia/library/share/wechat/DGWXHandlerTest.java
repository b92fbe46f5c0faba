/*
 * Tests the WeChat share handler through ShareBuilder. With no WeChat package present, the share
 * fails as not installed. With a package under WeChat's name but a different signature, the SDK
 * refuses to send and reports an error. That same handler's WeChat event handler then takes a
 * user-cancel response and turns it into onCancel. Every callback appends a line to events, so the
 * whole share is compared as an ordered list of strings.
 */
package com.bratetia.library.share.wechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.core.common.social.share.ShareChannel;
import app.core.library.social.share.ShareCallback;
import app.core.library.social.share.ShareError;
import lib.app.social.share.core.ShareManager;
import lib.app.social.share.core.ShareSdk;
import lib.app.social.share.core.media.ShareBuilder;
import lib.app.social.share.core.util.ShareInitializer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DGWXHandlerTest {

    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onStart(ShareChannel channel) {
            events.add("start " + channel);
        }

        @Override
        public void onSuccess(ShareChannel channel) {
            events.add("success " + channel);
        }

        @Override
        public void onError(ShareChannel channel, ShareError error) {
            // Errors record both the error code and the message, which is how NotInstall and
            // UnKnowCode appear in the assertions.
            events.add("error " + channel + " " + error.getErrorCode() + " " + error.getMessage());
        }

        @Override
        public void onCancel(ShareChannel channel) {
            events.add("cancel " + channel);
        }
    };

    /**
     * Initialises the share library and sets the WeChat app id before returning a running activity
     * to share from; each test calls this first.
     */
    private Activity setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShareInitializer.init(app);
        ShareSdk.setWechatAppId("wx_test_app");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void shareWithoutWechatFailsAsNotInstalled() {
        Activity activity = setUp();
        ShareBuilder.create(activity).channel(ShareChannel.WX_TIME_LINE).text("hello").callback(callback);
        // The share runs on the main looper, and idling it delivers start and then the error
        // before the assertions run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("start WX_TIME_LINE", events.get(0));
        assertEquals("error WX_TIME_LINE NotInstall NotInstall", events.get(1));
    }

    @Test
    public void wechatRefusingTheRequestIsAnErrorAndItsAnswerEndsTheShare() {
        Activity activity = setUp();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("0102")};
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        ShareBuilder.create(activity).channel(ShareChannel.WX_SESSION).text("hello").callback(callback);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The installed app does not carry WeChat's signature, so the SDK refuses to send.
        assertEquals("error WX_SESSION UnKnowCode 当前分享类型内容有误，缺少设置参数或内容不合规", events.get(1));

        // The handler is looked up by channel in ShareManager, so its event handler is the one
        // tied to this share's callback.
        DGWXHandler handler = (DGWXHandler) ShareManager.getInstance().getHandler(ShareChannel.WX_SESSION);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // onResp is called directly with ERR_USER_CANCEL, just as WeChat's reply would arrive, and
        // it must add cancel as the third event.
        handler.getWXEventHandler().onResp(resp);
        assertEquals("cancel WX_SESSION", events.get(2));
    }
}
