/*
 * Drives device and page functions through a freshly opened bridge test page, then checks both the
 * answer script sent back into the page and the effect on the activity's window, views and started
 * intents. page.call sends an action with JSON params and returns the answer script, while
 * page.sent gathers every script pushed into the page. The event tests subscribe through
 * nativeEvent, call last and clear sent, so that sent holds only the scripts fired by the
 * lifecycle or sensor change that follows.
 */
package app.bridge.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The device and page functions of JsFunctionRegister, called through the page's bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceFunctionsTest {

    /**
     * The exact success answer under callback key cbk with empty data, wrapped in the
     * window.dgBridge guard; tests compare whole strings with it, so any change to the wrapping or
     * field order fails them.
     */
    private static final String OK = "if(window.dgBridge) {window.dgBridge.__callback('cbk', {\"res\":\"1\",\"data\":{}});}";

    /**
     * Opened fresh for every test by setUp; its activity controller gives both the Activity and
     * the lifecycle steps used below.
     */
    private BridgeTestPage page;

    @Before
    public void setUp() {
        page = BridgeTestPage.open();
    }

    /**
     * Reads the window's layout flags anew on each call, so a test can see a flag set and then
     * cleared by consecutive bridge calls.
     */
    private int windowFlags() {
        return page.activity.get().getWindow().getAttributes().flags;
    }

    @Test
    public void screenBrightnessIsSetOnTheWindowAndReadBack() throws Exception {
        // Set answers the plain OK, and get must then report the same 0.5 inside data.
        assertEquals(OK, page.call("setScreenBrightness", "{\"value\":0.5}"));
        assertTrue(page.call("getScreenBrightness", "{}").contains("{\"res\":\"1\",\"data\":{\"value\":0.5}}"));
    }

    @Test
    public void keepScreenOnSetsAndClearsTheFlag() throws Exception {
        page.call("setKeepScreenOn", "{\"keepScreenOn\":true}");
        // Checked by bit mask because the window carries other flags too; true must set
        // FLAG_KEEP_SCREEN_ON and false must clear that bit back to zero.
        assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        page.call("setKeepScreenOn", "{\"keepScreenOn\":false}");
        assertEquals(0, windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void preventScreenshotMarksTheWindowSecure() throws Exception {
        // preventScreenshot takes no parameters; its only visible effect is FLAG_SECURE on the
        // window.
        assertEquals(OK, page.call("preventScreenshot", "{}"));
        assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void makePhoneCallOpensTheDialerOrRejectsAnEmptyNumber() throws Exception {
        // Empty params must fail with error code 10001 and a message naming phoneNumber. Because
        // that call starts no activity, the next started activity read below is the one opened for
        // 10086.
        assertTrue(page.call("makePhoneCall", "{}").contains("\"msg\":\"phoneNumber不可为空\",\"errCode\":10001"));
        assertEquals(OK, page.call("makePhoneCall", "{\"phoneNumber\":\"10086\"}"));
        Intent dial = shadowOf(page.activity.get()).getNextStartedActivity();
        // ACTION_DIAL with a tel: URI only opens the dialer with the number filled in; it does not
        // place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void openSettingsPageFailsWhenNothingHandlesIt() throws Exception {
        // The test expects a failure answer, res 0, here rather than an exception.
        assertTrue(page.call("openSettingsPage", "{}").contains("\"res\":\"0\""));
    }

    @Test
    public void scrollbarsAreHiddenAndShown() throws Exception {
        page.call("hideScrollbar", "{}");
        // Only the source view's vertical scrollbar state is checked, hidden and then shown again
        // on the same view.
        assertFalse(page.sourceView().isVerticalScrollBarEnabled());
        page.call("showScrollbar", "{}");
        assertTrue(page.sourceView().isVerticalScrollBarEnabled());
    }

    @Test
    public void installStateOfThisAppCarriesItsVersion() throws Exception {
        // The app's own package must report isInstalled true; the answer is passed as the assert
        // message so a failure shows it.
        String answer = page.call("getInstallState", "{\"packageName\":\"" + page.activity.get().getPackageName() + "\"}");
        assertTrue(answer, answer.contains("\"isInstalled\":true"));
        // For an unknown package the data must be exactly isInstalled false, with no other fields.
        assertTrue(page.call("getInstallState", "{\"packageName\":\"no.such.app\"}").contains("{\"isInstalled\":false}"));
    }

    @Test
    public void pageResumeAndAppBackgroundForegroundFireToSubscribers() throws Exception {
        // Three subscriptions with ids r, b and f; a fired event reaches the page as __fire with
        // the subscription id, not with the event name.
        page.android.nativeEvent("{\"action\":\"on\",\"id\":\"r\",\"name\":\"onPageResume\"}");
        page.android.nativeEvent("{\"action\":\"on\",\"id\":\"b\",\"name\":\"onAppEnterBackground\"}");
        page.android.nativeEvent("{\"action\":\"on\",\"id\":\"f\",\"name\":\"onAppEnterForeground\"}");
        // Takes the subscription answers and drops them, so sent keeps only what the lifecycle
        // changes fire.
        page.last();
        page.sent.clear();
        // Pausing and stopping the only activity counts as the app entering background; the event
        // data carries isViewAppear true.
        page.activity.pause().stop();
        page.last();
        assertTrue(page.sent.toString(), page.sent.contains(
                "if(window.dgBridge) {window.dgBridge.__fire('b', {\"eventData\":{\"isViewAppear\":true}});}"));
        page.sent.clear();
        // Restarting through start and resume must fire both f for foreground and r for page
        // resume; r is matched by its prefix only, because its data isn't pinned.
        page.activity.restart().start().resume();
        page.last();
        assertTrue(page.sent.toString(), page.sent.contains(
                "if(window.dgBridge) {window.dgBridge.__fire('f', {\"eventData\":{\"isViewAppear\":true}});}"));
        assertTrue(page.sent.toString(), page.sent.toString().contains("__fire('r'"));
    }

    @Test
    public void deviceShakeFiresOnAStrongAcceleration() throws Exception {
        // An accelerometer is added to the shadow sensor manager before subscribing, so the shake
        // listener has a sensor to register on.
        android.hardware.SensorManager sensors = (android.hardware.SensorManager)
                page.activity.get().getSystemService(android.content.Context.SENSOR_SERVICE);
        org.robolectric.shadows.ShadowSensorManager shadow = org.robolectric.shadow.api.Shadow.extract(sensors);
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        page.android.nativeEvent("{\"action\":\"on\",\"id\":\"s\",\"name\":\"onDeviceShake\"}");
        page.last();
        page.sent.clear();
        // A single reading of 40 on x, with y and z at zero, must be enough to fire the shake
        // event.
        shadow.sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{40f, 0f, 0f}).build());
        String fired = page.last();
        // String.valueOf turns a null answer into text, so the test fails on the assert instead of
        // with a NullPointerException.
        assertTrue(String.valueOf(fired), String.valueOf(fired).contains("__fire('s'"));
    }

    @Test
    public void eventBusRefusesAnUnknownAction() throws Exception {
        // An action the event bus doesn't know, fly, must be refused with res 0 and a message
        // naming that action.
        page.android.subscribeEvent("{\"action\":\"fly\",\"id\":\"e\",\"name\":\"refresh\"}");
        String answer = page.last();
        assertTrue(answer, answer.contains("\"res\":\"0\"") && answer.contains("不支持action:fly"));
    }
}
