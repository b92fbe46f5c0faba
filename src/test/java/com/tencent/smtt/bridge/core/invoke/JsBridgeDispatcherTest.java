/*
 * Each test opens a fresh BridgeTestPage and calls its android interface with JSON strings, as the
 * page's script would. It checks the scripts sent back, which are recorded in page.sent and read
 * with last(), and any BridgeException recorded in page.failures. Synchronous calls through
 * getJSFunctionInvoker are checked by their return value instead.
 */
package com.tencent.smtt.bridge.core.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.smtt.bridge.core.BridgeException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The page's calls as its script makes them: JSON to the "android" interface, answers back as
 * window.dgBridge.__callback / __fire.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeDispatcherTest {

    private BridgeTestPage page;

    @Before
    public void setUp() {
        // A new page per test, so sent scripts, failures and event subscriptions never carry over
        // between tests.
        page = BridgeTestPage.open();
    }

    @Test
    public void clipboardRoundTripAnswersThroughCallback() throws Exception {
        // call answers with the callback script for key 'cbk'. Here res "1" means success, with
        // empty data.
        assertEquals("if(window.dgBridge) {window.dgBridge.__callback('cbk', {\"res\":\"1\",\"data\":{}});}",
                page.call("setClipboardData", "{\"data\":\"hi\"}"));
        // getClipboardData runs on the thread pool (@ExecuteThread(thread = 2)).
        assertEquals("if(window.dgBridge) {window.dgBridge.__callback('cbk', {\"res\":\"1\",\"data\":{\"data\":\"hi\"}});}",
                page.call("getClipboardData", "{}"));
    }

    @Test
    public void unknownActionAnswersNotFound() throws Exception {
        // The page receives errCode 10004 in its answer, while the recorded BridgeException
        // carries its own code, 1.
        assertEquals("if(window.dgBridge) {window.dgBridge.__callback('cbk', "
                + "{\"res\":\"0\",\"data\":{\"msg\":\"sync function [noSuchAction] not found\",\"errCode\":10004}});}",
                page.call("noSuchAction", "{}"));
        assertEquals(1, ((BridgeException) page.failures.get(0)).errCode);
    }

    @Test
    public void missingParamAnswersParamEmpty() throws Exception {
        // The JSON has callbackKey and action but no param, which is answered with errCode 10001.
        page.android.bridgeInvoke("{\"callbackKey\":\"cbk_4\",\"action\":\"setClipboardData\"}");
        assertTrue(page.last().contains("\"msg\":\"function [setClipboardData] param is empty\",\"errCode\":10001"));
    }

    @Test
    public void malformedJsonIsReportedAndNothingRuns() {
        // Text that does not parse sends nothing to the page and only records a failure with
        // errCode 3.
        page.android.bridgeInvoke("{not json");
        assertTrue(page.sent.isEmpty());
        assertEquals(3, ((BridgeException) page.failures.get(0)).errCode);
    }

    @Test
    public void syncPromptCallAnswersWithTheResult() {
        // The "dgBridgeCall" prefix followed by the action name routes the sync call. checkJsApi
        // maps each listed name to whether it exists, so getClipboardData is true and nope is
        // false.
        String answer = page.android.getJSFunctionInvoker().invokeSync("dgBridgeCallcheckJsApi",
                "{\"param\":{\"jsApiList\":[\"getClipboardData\",\"nope\"]}}");
        assertTrue(answer, answer.startsWith("{\"res\":\"1\",\"data\":{"));
        assertTrue(answer, answer.contains("\"getClipboardData\":true") && answer.contains("\"nope\":false"));
    }

    @Test
    public void syncCallWithoutPrefixIsNotAnswered() {
        // Without the prefix, invokeSync returns null.
        assertEquals(null, page.android.getJSFunctionInvoker().invokeSync("checkJsApi", "{\"param\":{}}"));
    }

    @Test
    public void pagePauseEventFiresToSubscriber() throws Exception {
        // Subscribing to onPagePause with id e_1 is first acknowledged through __callback.
        page.android.nativeEvent("{\"action\":\"on\",\"id\":\"e_1\",\"name\":\"onPagePause\"}");
        assertTrue(page.last().contains("__callback('e_1', {\"res\":\"1\",\"data\":{}})"));
        // Cleared, so that last() after the pause returns the fire script and not the
        // acknowledgement.
        page.sent.clear();
        // Pausing the activity fires e_1 with an empty object.
        page.activity.pause();
        assertEquals("if(window.dgBridge) {window.dgBridge.__fire('e_1', {});}", page.last());
    }

    @Test
    public void eventBusTriggerFiresToListener() throws Exception {
        page.android.subscribeEvent("{\"action\":\"on\",\"id\":\"e_9\",\"name\":\"refresh\"}");
        page.last();
        page.sent.clear();
        // A trigger's post object reaches the e_9 listener wrapped as eventData.
        page.android.subscribeEvent("{\"action\":\"trigger\",\"name\":\"refresh\",\"post\":{\"a\":1}}");
        page.last();
        // Checked with contains, so other scripts sent during the trigger do not matter.
        assertTrue(page.sent.toString(), page.sent.contains(
                "if(window.dgBridge) {window.dgBridge.__fire('e_9', {\"eventData\":{\"a\":1}});}"));
    }

    @Test
    public void aStringEventReachesThePageAsAJsonString() throws Exception {
        page.eventSender().send("e_s", "say \"hi\"");
        // A string payload is sent JSON-encoded: say "hi" becomes "say \"hi\"" in quotes.
        assertEquals("if(window.dgBridge) {window.dgBridge.__fire('e_s', \"say \\\"hi\\\"\");}", page.last());
    }
}
