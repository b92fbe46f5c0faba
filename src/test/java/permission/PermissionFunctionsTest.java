/*
 * Calls the CheckPermissions and RequestPermission bridge functions directly, as a page would
 * through the bridge. The bridge source is a dynamic proxy that answers context() with the given
 * context. Permission states are set on Robolectric's application shadow. No system dialog
 * appears, so the request helper finds the PermissionDispatcher fragment and hands it a result
 * itself. It then reads what reached the callback's onSuccess.
 */
package permission;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.common.permission.PermissionDispatcher;
import app.common.utils.AppInfo;
import app.res.ErrorCode;
import app.util.ActivityUtil;
import json.JsonObject2;

/** checkPermissions and requestPermission, as the page calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionFunctionsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppInfo is initialised with the application before each test, ahead of any function
        // call.
        AppInfo.init(app);
    }

    /**
     * Every method other than context, including the Object methods, returns null from this proxy.
     */
    private static IBridgeSource source(Context context) {
        return (IBridgeSource) Proxy.newProxyInstance(IBridgeSource.class.getClassLoader(),
                new Class[]{IBridgeSource.class},
                (p, m, a) -> "context".equals(m.getName()) ? context : null);
    }

    @Test
    public void checkPermissionsReportsEachNameAsSent() throws Exception {
        ShadowApplication shadow = Shadows.shadowOf(app);
        shadow.grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Location is denied for both fine and coarse access, so neither can make it look granted.
        shadow.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Names are matched as sent: lowercase microphone is not a known name, and it is reported
        // under its own key.
        JsonObject2 param = new JsonObject2("{\"checkList\":[\"Microphone\",\"Location\",\"microphone\"]}");

        JSFunctionResp resp = new CheckPermissions().run(source(app), param);

        JSONObject result = new JSONObject(String.valueOf(resp.getData())).getJSONObject("checkResult");
        assertEquals(1, result.getInt("Microphone"));
        assertEquals(2, result.getInt("Location"));
        // Expected codes: 1 for granted, 2 for denied, -1 for an unknown name.
        assertEquals(-1, result.getInt("microphone"));
    }

    @Test
    public void checkPermissionsWithoutListFails() throws Exception {
        JSFunctionResp resp = new CheckPermissions().run(source(app), new JsonObject2("{}"));
        // A missing checkList gets the NON_EMPTY_PARAMETER error code rather than an empty result.
        assertEquals(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), resp.getCode());
    }

    /**
     * Returns the first argument of onSuccess as a string, or null if onSuccess never came.
     */
    private static String request(FragmentActivity activity, String name, boolean grant) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        IJSFunctionCallback callback = (IJSFunctionCallback) Proxy.newProxyInstance(
                IJSFunctionCallback.class.getClassLoader(), new Class[]{IJSFunctionCallback.class},
                (p, m, a) -> {
                    // A proxy receives null arguments for a method that takes none, hence the
                    // check before reading a[0].
                    if ("onSuccess".equals(m.getName()) && a != null) answer.set(String.valueOf(a[0]));
                    return null;
                });
        // The name is pasted into the JSON text, so it must contain no quote.
        new RequestPermission().run(source(activity), new JsonObject2("{\"name\":\"" + name + "\"}"), callback);
        // Runs posted work, such as the commit that adds the dispatcher fragment.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The system dialog answers: the request fragment gets the result.
        androidx.fragment.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag("PermissionDispatcher");
        if (f != null) {
            // The permission is granted in the shadow first, so a check made after the result sees
            // it as granted.
            if (grant) Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // CAMERA is delivered whatever name was requested; 0 is PERMISSION_GRANTED and -1 is
            // PERMISSION_DENIED.
            f.onRequestPermissionsResult(0x5E1, new String[]{Manifest.permission.CAMERA},
                    new int[]{grant ? 0 : -1});
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        return answer.get();
    }

    private static FragmentActivity newActivity() {
        // A fresh activity for each request keeps a dispatcher fragment left by an earlier call
        // out of the next one.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void requestPermissionAnswersGrantedAndDenied() throws Exception {
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        assertEquals(2, new JSONObject(request(newActivity(), "Camera", false)).getInt("status"));
        assertEquals(1, new JSONObject(request(newActivity(), "Camera", true)).getInt("status"));
        // Notifications expects -1 even with grant true, the same code checkPermissions gives for
        // a name it does not know.
        assertEquals(-1, new JSONObject(request(newActivity(), "Notifications", true)).getInt("status"));
    }
}
