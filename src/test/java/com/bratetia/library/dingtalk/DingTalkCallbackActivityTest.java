/*
 * Runs one DingTalk text share from start to end under Robolectric. With the DingTalk package
 * installed, ShareBuilder sends its request, and the test takes the transaction id from that
 * request intent. It then hands DDShareActivity an error answer carrying the same id through
 * onNewIntent. The screen must stay open after a plain setup and close once the answer arrives,
 * and the share callback must see exactly one error.
 */
package com.bratetia.library.dingtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.bratetia.yst.trial.ddshare.DDShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.core.common.social.share.ShareChannel;
import app.core.library.social.share.ShareCallback;
import app.core.library.social.share.ShareError;
import lib.app.social.share.core.media.ShareBuilder;
import lib.app.social.share.core.util.ShareInitializer;

/** The trial copy's DingTalk screen (single instance): DingTalk's answer arriving as a new intent ends the share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DingTalkCallbackActivityTest {

    @Test
    public void anAnswerDeliveredAsANewIntentReachesTheSharerAndClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ShareInitializer.init(app);
        PackageInfo dingtalk = new PackageInfo();
        dingtalk.packageName = DDShareApiFactory.DD_PACKAGE;
        // Installing a package under DDShareApiFactory.DD_PACKAGE makes DingTalk look present to
        // the package manager, so the share goes on to start its request intent.
        shadowOf(app.getPackageManager()).installPackage(dingtalk);
        List<String> events = new ArrayList<>();
        Activity sharer = Robolectric.buildActivity(Activity.class).setup().get();
        // Only onError records anything, so the final list shows just the error path; calls to
        // start, success or cancel would leave it unchanged.
        ShareBuilder.create(sharer).channel(ShareChannel.DT_SESSION).text("hello").callback(new ShareCallback() {
            @Override
            public void onStart(ShareChannel channel) {
            }

            @Override
            public void onSuccess(ShareChannel channel) {
            }

            @Override
            public void onError(ShareChannel channel, ShareError error) {
                events.add("error " + channel + " " + error.getMessage());
            }

            @Override
            public void onCancel(ShareChannel channel) {
            }
        });
        // The share runs on the main looper, so it must be idled before the request intent can be
        // read from the application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(app).getNextStartedActivity();

        // opened without an answer the screen waits; DingTalk's answer then comes as a new intent
        ActivityController<DDShareActivity> screen = Robolectric.buildActivity(DDShareActivity.class).setup();
        assertFalse(screen.get().isFinishing());
        // The transaction extra is copied from the outgoing request so that the answer matches the
        // pending share; the error string is what onError reports as its message.
        screen.newIntent(new Intent().putExtra(DDShareApiFactory.EXTRA_ERR_CODE, -1)
                .putExtra(DDShareApiFactory.EXTRA_ERR_STR, "发送失败")
                .putExtra(DDShareApiFactory.EXTRA_TRANSACTION, request.getStringExtra(DDShareApiFactory.EXTRA_TRANSACTION)));

        assertEquals("[error DT_SESSION 发送失败]", events.toString());
        assertTrue(screen.get().isFinishing());
    }
}
