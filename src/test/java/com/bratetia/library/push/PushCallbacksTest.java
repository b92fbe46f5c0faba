/*
 * Drives the push entry points under Robolectric and checks what each one produces. The
 * notification click and the vendor intent are judged by the activity intent recorded on the
 * application's shadow. The HMS service is judged by its log lines. Before each test, setUp sets
 * up the router with the pushed-url routes and interceptors, so a pushed url can resolve to a
 * page.
 */
package com.bratetia.library.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.bratetia.library.push.activity.PushIntentActivity;
import com.bratetia.library.router.impl.DGRouterCenter;
import com.bratetia.library.router.impl.interceptor.DGInterceptorCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import pushsdk.core.client.data.message.FeedbackConfigStore;

/** The push entry points, each given what its host hands it: JPush's click, the vendor intent, HMS's event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushCallbacksTest {

    /**
     * The Robolectric application, set again before each test; its shadow records every activity
     * started through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The router is initialised with the application before any routes or interceptors are
        // registered into it.
        com.bratetia.library.router.impl.DGRouter.init(app);
        // the routes and interceptors the bridge and common modules register at the start; the
        // pushed urls skip the home page (no home page is open in these tests)
        DGRouterCenter.getInstance().register("bridge");
        DGInterceptorCenter.getInstance().register("common");
        DGInterceptorCenter.getInstance().register("bridge");
    }

    @Test
    public void clickedNotificationAndVendorIntentOpenTheirPages() {
        // Builds the message JPush hands to onNotificationClicked: an id plus an extras bundle
        // whose open_url names the page.
        FeedbackConfigStore message = new FeedbackConfigStore();
        message.msgId = "m1";
        message.extras = new Bundle();
        message.extras.putString("open_url", "https://h5.example.test/notice.html?with_home_page=false");
        new DGJGPushReceiver().onNotificationClicked(app, message);
        // getNextStartedActivity takes the oldest recorded start off the queue, so each later call
        // sees the next page opened.
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The intent's own text is the failure message. toUri(0) flattens the data and extras, so
        // the url is found wherever the router put it.
        assertTrue(String.valueOf(opened), opened.toUri(0).contains("notice.html"));

        // The vendor path carries the message as JSON in the JMessageExtra extra: msg_id, rom_type
        // and n_extras holding open_url and push_id.
        Intent vendor = new Intent(app, PushIntentActivity.class).putExtra("JMessageExtra",
                "{\"msg_id\":\"m2\",\"rom_type\":2,\"n_extras\":{\"open_url\":\"https://h5.example.test/order.html?with_home_page=false\",\"push_id\":\"p2\"}}");
        // Only onCreate runs here; the page is opened from there, before the activity reaches
        // resume.
        ActivityController<PushIntentActivity> controller = Robolectric.buildActivity(PushIntentActivity.class, vendor).create();
        opened = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened.toUri(0).contains("order.html"));
        // After handing the url on, the activity has called finish.
        assertTrue(controller.get().isFinishing());

        // a second notification tapped while that activity is still there opens its own page
        controller.newIntent(new Intent(app, PushIntentActivity.class).putExtra("JMessageExtra",
                "{\"msg_id\":\"m3\",\"n_extras\":{\"open_url\":\"https://h5.example.test/bill.html?with_home_page=false\"}}"));
        // This second payload has no rom_type or push_id, yet its url is still routed.
        opened = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened.toUri(0).contains("bill.html"));

        // the JPush host service starts and binds nothing of its own
        Robolectric.buildService(DGJGPushService.class).create().destroy();
    }

    @Test
    public void hmsEventsAreLoggedByType() {
        // Every HMS event uses the one action; message_type selects the handling, here a new token
        // carried in device_token.
        Intent token = new Intent("com.huawei.push.action.MESSAGING_EVENT")
                .putExtra("message_type", "new_token").putExtra("device_token", "T-1");
        // startCommand(0, 1) passes flags 0 and start id 1; each event gets its own service
        // instance and start id.
        Robolectric.buildService(HUAWEIHmsMessageService.class, token).create().startCommand(0, 1);
        Intent data = new Intent("com.huawei.push.action.MESSAGING_EVENT")
                .putExtra("message_type", "received_message").putExtra("message_id", "M-1");
        // A received message, identified by message_id.
        Robolectric.buildService(HUAWEIHmsMessageService.class, data).create().startCommand(0, 2);

        List<String> lines = new ArrayList<>();
        // Both services log under the DGApp tag, and ShadowLog keeps those lines in order across
        // the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DGApp")) {
            if (item.msg.startsWith("HUAWEIHmsMessageService")) {
                // Cuts everything from " intent=" or " bundle:" onwards, then the class-name
                // prefix. For example, "HUAWEIHmsMessageServicehandleIntentMessage intent=..."
                // becomes "handleIntentMessage".
                lines.add(item.msg.replaceAll(" (intent=|bundle:).*", "").substring("HUAWEIHmsMessageService".length()));
            }
        }
        // Five lines in this exact order. The double comma comes from a line ending in ","
        // followed by the list's ", " separator.
        assertEquals("[onNewToken token=T-1, onNewToken token:T-1,, handleIntentMessage, doMsgReceived, handleIntentMessage]",
                lines.toString());
    }
}
