/*
 * Tests AuthPermissionActivity in isolation. setUp initializes AuthUtils and registers a local
 * receiver on the SDK's result action, which collects the authResultContent extra of each
 * broadcast. Each test ticks the consent view, presses start, and answers the permission request
 * by calling onRequestPermissionsResult with request code 233. It then checks that the activity
 * finished and which code was broadcast. The consent flag lives in PrefsManager's shared
 * preferences, so it carries over between activities and tests. LEGACY looper mode lets posted
 * work such as the broadcast delivery run without explicit idling.
 */
package cn.obdavio.sdk.wiiauth.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent;
import jalvotra.internal.http.core.util.AuthUtils;

/** The SDK's permission gate: after the safety check, asking for and answering the permissions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class AuthPermissionActivityTest {

    /**
     * A plain list is enough here because the receiver and the assertions both run on the test's
     * main thread.
     */
    private final List<AuthResultContent> results = new ArrayList<>();

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        AuthUtils.initialize(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getParcelableExtra("authResultContent"));
            }
        }, new IntentFilter("cn.obdavio.sdk.android.WIIAUTH"));
    }

    /**
     * The controller is returned before create, so each test picks its lifecycle steps. The "lvdt"
     * type and the request's cert token are what the broadcast result is later matched against.
     */
    private ActivityController<AuthPermissionActivity> lvdt(String certToken) {
        LvdtRequestContent content = new LvdtRequestContent();
        content.setCertToken(certToken);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthPermissionActivity.class)
                .putExtra("type", "lvdt").putExtra("lvdtRequestContent", content);
        return Robolectric.buildActivity(AuthPermissionActivity.class, intent);
    }

    @Test
    public void aPassedSafetyCheckAsksForLocationAndCameraAndADeniedCameraEndsWith10008() {
        AuthPermissionActivity activity = lvdt("tok-2").create().get();
        // the safety check passed (a safe environment): the statement waits for the consent
        assertFalse(activity.isFinishing());
        // Start stays disabled until the consent view is clicked, which is why every test clicks
        // selectView first.
        assertFalse(activity.startButton.isEnabled());

        activity.selectView.performClick();
        activity.startButton.performClick();

        // The request carries the activity's whole PERMISSIONS array under code 233. Answering
        // with CAMERA denied alone is enough to end the flow with 10008.
        assertArrayEquals(AuthPermissionActivity.PERMISSIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(233, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(233, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(activity.isFinishing());
        assertEquals(10008, results.get(0).getRetCode());
        assertEquals("tok-2", results.get(0).getCertToken());
        // getBoolean defaults to true when the key is absent, so reading false proves the denial
        // wrote false to the stored consent.
        assertFalse(sdk.internal.auth.core.common.PrefsManager.getInstance().prefs.getBoolean("permissionStatement", true));
    }

    @Test
    public void startedWithoutATypeEndsWith10003WhenStartIsPressed() {
        // the consent is kept in shared preferences across screens: start from the statement
        android.content.SharedPreferences prefs = sdk.internal.auth.core.common.PrefsManager.getInstance().prefs;
        // commit writes synchronously, so the activity created next already sees the consent set.
        prefs.edit().putBoolean("permissionStatement", true).commit();
        try {
            // No intent is passed, so there is no type extra. With CAMERA granted, the flow gets
            // past permissions and ends with 10003.
            AuthPermissionActivity activity = Robolectric.buildActivity(AuthPermissionActivity.class).create().get();

            activity.selectView.performClick();
            activity.startButton.performClick();
            activity.onRequestPermissionsResult(233, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_GRANTED});

            assertTrue(activity.isFinishing());
            assertEquals(10003, results.get(0).getRetCode());
        } finally {
            // Restored in finally because the preferences outlive this test, and the denial test
            // leaves the flag false.
            prefs.edit().putBoolean("permissionStatement", true).commit();
        }
    }
}
