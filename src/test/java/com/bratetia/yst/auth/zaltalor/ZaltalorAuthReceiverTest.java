/*
 * Hands ZaltalorAuthReceiver two hand-built result intents and records what reaches the callback
 * held by AuthManager. Each receive installs a fresh callback that writes into the shared calls
 * list. It wraps an AuthResultContent under the SDK's result key and calls onReceive directly, so
 * no broadcast is ever sent.
 */
package com.bratetia.yst.auth.zaltalor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import platform.core.app.auth.AuthManager;
import platform.core.app.auth.callback.AuthCallback;

/** The older SDK's result broadcast reaches the framework's callback: 10000 is a pass, the rest fail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZaltalorAuthReceiverTest {

    /**
     * JUnit makes a new instance per test method, so the list starts empty and collects both
     * receive calls in order.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void clear() {
        // AuthManager is a singleton; clearing it keeps this test's callback out of later tests.
        AuthManager.getInstance().setCallback(null);
    }

    private void receive(int code, String message) {
        AuthManager.getInstance().setCallback(new AuthCallback() {
            @Override
            public void onSuccess(String certToken) {
                calls.add("ok " + certToken);
            }

            @Override
            public void onFailure(int c, String m, Object result) {
                calls.add("fail " + c + " " + m);
            }
        });
        AuthResultContent result = new AuthResultContent();
        // The same token is used each time; only the pass line shows it.
        result.setCertToken("ct-5");
        result.setRetCode(code);
        result.setRetMessage(message);
        Bundle bundle = new Bundle();
        bundle.putParcelable(WaUtils.getKeyResult(), result);
        // The intent uses the SDK's receiver action, and the result travels as a Parcelable in its
        // extras.
        new ZaltalorAuthReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(WaUtils.getWaReceiverAction()).putExtras(bundle));
    }

    @Test
    public void aPassGivesTheCertTokenAndAFailureWithoutMessageGetsTheDefaultText() {
        receive(10000, null);
        // An empty message is expected to give the default text, so the failure line carries 10005
        // and that text rather than an empty string.
        receive(10005, "");

        assertEquals(List.of("ok ct-5", "fail 10005 dabby认证失败"), calls);
    }
}
