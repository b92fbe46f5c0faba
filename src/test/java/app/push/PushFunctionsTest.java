/*
 * Exercises the jpush bridge functions on Robolectric, both directly and through BridgeTestPage,
 * and reads the stored alias, tags, badge and mobile number back with c_2's static getters. setUp
 * adds DGJGPushReceiver to the shadow package manager with an intent filter on the action
 * constant, because queries such as getAlias and getAllTags answer through that receiver. The
 * shared bridge source is a proxy whose context method returns the application. State set by
 * earlier calls in a test is what the later calls and asserts observe.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.bratetia.library.push.DGJGPushReceiver;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import app.common.utils.AppInfo;
import app.res.ErrorCode;
import app.push.bridge.GetAliasFunction;
import app.push.bridge.JpushFunction;
import json.JsonObject2;

/** The jpush bridge calls: alias, tags and badge kept by the push SDK stand-in, answers through the app's push receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushFunctionsTest {

    private Application app;
    private IBridgeSource source;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.init(app);
        // The receiver as the manifest declares it.
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        // Robolectric does not read the receiver from the manifest here, so it is added by hand
        // before any query can be answered through it.
        ComponentName receiver = new ComponentName(app, DGJGPushReceiver.class);
        pm.addReceiverIfNotPresent(receiver);
        // The filter's action must match the action the answers are sent with, or the broadcast
        // finds no receiver and the query callbacks never fire.
        pm.addIntentFilterForReceiver(receiver, new IntentFilter(i.a.a.c.b.c_2.RECEIVER_ACTION));
        // The proxy returns the application for context and null for every other method.
        source = (IBridgeSource) Proxy.newProxyInstance(IBridgeSource.class.getClassLoader(),
                new Class[]{IBridgeSource.class}, (p, m, a) -> "context".equals(m.getName()) ? app : null);
    }

    private JSFunctionResp jpush(String action, String data) throws Exception {
        // data is inserted as raw text, so callers must pass JSON literals such as {} or an
        // object, not quoted strings.
        return new JpushFunction().run(source, new JsonObject2("{\"action\":\"" + action + "\",\"data\":" + data + "}"));
    }

    @Test
    public void aliasSetThenQueriedComesBackThroughTheReceiver() throws Exception {
        // setAlias returns its response directly; only the alias query below answers through the
        // callback.
        assertTrue(jpush("setAlias", "{\"alias\":\"user-7\"}").isSuccess());
        AtomicReference<Object> answer = new AtomicReference<>();
        IJSFunctionCallback callback = (IJSFunctionCallback) Proxy.newProxyInstance(
                IJSFunctionCallback.class.getClassLoader(), new Class[]{IJSFunctionCallback.class},
                (p, m, a) -> {
                    if ("onSuccess".equals(m.getName()) && a != null) answer.set(a[0]);
                    return null;
                });
        new GetAliasFunction().run(source, new JsonObject2(), callback);
        // The query's answer reaches onSuccess only after the receiver's broadcast runs on the
        // main looper, so the looper is idled before answer is read.
        ShadowLooper.idleMainLooper();
        // The first onSuccess argument is turned into text and parsed as JSON, so either a JSON
        // object or its string form passes.
        assertEquals("user-7", new JSONObject(String.valueOf(answer.get())).getString("alias"));
    }

    @Test
    public void setTagsReplacesAndAddTagsMerges() throws Exception {
        // Duplicates collapse: adding a, a and b stores the set {a, b}.
        jpush("addTags", "{\"tags\":[\"a\",\"a\",\"b\"]}");
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), i.a.a.c.b.c_2.tags(app));
        // setTags replaces the whole set, so only c remains.
        new app.push.bridge.SetTagsFunction().run(source, new JsonObject2("{\"tags\":[\"c\"]}"));
        assertEquals(new HashSet<>(Arrays.asList("c")), i.a.a.c.b.c_2.tags(app));
        // An empty tags array is refused with the NON_EMPTY_PARAMETER code rather than being
        // treated as a no-op.
        assertEquals(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(),
                jpush("deleteTags", "{\"tags\":[]}").getCode());
    }

    @Test
    public void badgeAndUnknownAction() throws Exception {
        jpush("setBadge", "{\"badge\":3}");
        assertEquals(3, i.a.a.c.b.c_2.badge(app));
        // An action name that JpushFunction does not know gives a non-success response instead of
        // an exception.
        assertTrue(!jpush("fly", "{}").isSuccess());
    }

    // Through the page's bridge, each function under its own name.

    @Test
    public void pageSetsGetsAndDeletesTheAliasAndMobile() throws Exception {
        com.tencent.smtt.bridge.core.invoke.BridgeTestPage page = com.tencent.smtt.bridge.core.invoke.BridgeTestPage.open();
        // A page call returns the answer text, where res 1 marks success and res 0 failure.
        assertTrue(page.call("jpushSetAlias", "{\"alias\":\"u-1\"}").contains("\"res\":\"1\""));
        String alias = page.call("jpushGetAlias", "{}");
        assertTrue(alias, alias.contains("\"alias\":\"u-1\""));
        page.call("jpushDeleteAlias", "{}");
        // After jpushDeleteAlias the stored alias is null, not an empty string.
        assertEquals(null, i.a.a.c.b.c_2.alias(app));
        page.call("jpushSetMobileNumber", "{\"mobile\":\"13800000000\"}");
        assertEquals("13800000000", i.a.a.c.b.c_2.mobileNumber(app));
    }

    @Test
    public void pageTagsAreDeleted() throws Exception {
        com.tencent.smtt.bridge.core.invoke.BridgeTestPage page = com.tencent.smtt.bridge.core.invoke.BridgeTestPage.open();
        page.call("jpushSetTags", "{\"tags\":[\"a\",\"b\",\"c\"]}");
        page.call("jpushDeleteTags", "{\"tags\":[\"b\"]}");
        // Deleting b from {a, b, c} leaves {a, c}; the next calls then empty the set and check
        // that an empty list is refused.
        assertEquals(new HashSet<>(Arrays.asList("a", "c")), i.a.a.c.b.c_2.tags(app));
        page.call("jpushDeleteAllTags", "{}");
        assertTrue(i.a.a.c.b.c_2.tags(app).isEmpty());
        String refused = page.call("jpushDeleteTags", "{\"tags\":[]}");
        assertTrue(refused, refused.contains("\"res\":\"0\"") && refused.contains("tags 不可为空"));
    }

    @Test
    public void pageGetsAllTagsThroughTheReceiversQueryAnswer() throws Exception {
        com.tencent.smtt.bridge.core.invoke.BridgeTestPage page = com.tencent.smtt.bridge.core.invoke.BridgeTestPage.open();
        page.call("jpushSetTags", "{\"tags\":[\"x\",\"y\"]}");
        String tags = page.call("jpushGetAllTags", "{}");
        // String.valueOf keeps a null answer from throwing: "null" fails the first contains, the
        // && stops there, and the assert fails with message "null".
        assertTrue(String.valueOf(tags), String.valueOf(tags).contains("\"res\":\"1\"")
                && tags.contains("\"x\"") && tags.contains("\"y\""));
    }

    @Test
    public void pageBadgesRegistrationIdAndNotifications() throws Exception {
        com.tencent.smtt.bridge.core.invoke.BridgeTestPage page = com.tencent.smtt.bridge.core.invoke.BridgeTestPage.open();
        page.call("jpushSetBadge", "{\"badge\":2}");
        assertEquals(2, i.a.a.c.b.c_2.badge(app));
        // setAppBadge writes the same stored badge as jpushSetBadge, so 5 replaces 2.
        page.call("setAppBadge", "{\"badge\":5}");
        assertEquals(5, i.a.a.c.b.c_2.badge(app));
        // Only the res flag is checked for the registration id and for removing notifications;
        // their payloads are not.
        assertTrue(page.call("jpushGetRegistrationId", "{}").contains("\"res\":\"1\""));
        assertTrue(page.call("jpushRemoveAllNotification", "{}").contains("\"res\":\"1\""));
    }

    @Test
    public void jpushGetAliasThroughTheActionAnswersThePage() throws Exception {
        com.tencent.smtt.bridge.core.invoke.BridgeTestPage page = com.tencent.smtt.bridge.core.invoke.BridgeTestPage.open();
        // The jpush function takes action and data in one object; getAlias needs no data, and its
        // answer reflects the alias set by the previous call.
        page.call("jpush", "{\"action\":\"setAlias\",\"data\":{\"alias\":\"u-2\"}}");
        String alias = page.call("jpush", "{\"action\":\"getAlias\"}");
        assertTrue(String.valueOf(alias), String.valueOf(alias).contains("\"alias\":\"u-2\""));
    }
}
