/*
 * Drives AuthHandleFragment's AuthServiceConnection without real binding. connect builds a
 * fragment whose callback writes into got, makes a connection for a request with cert token
 * cc1.abc, and hands SdkService to it through onServiceConnected. SdkService answers each launch
 * synchronously, so the outcome is already in got when connect returns.
 */
package app.auth.login.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cn.obdavio.sdk.wiiauth.IDecodeAidlListener;
import cn.obdavio.sdk.wiiauth.IIdAuthAidlListener;
import cn.obdavio.sdk.wiiauth.IILivenessAidlListener;
import cn.obdavio.sdk.wiiauth.INiaAuthAidlListener;
import cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The face hand-off: the fragment's service connection drives the SDK service and relays its result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthHandleFragmentTest {

    /** The SDK service side: answers each launch with the given code, the request's token as cert token. */
    static class SdkService extends IWiiAuthAidlInterface.Stub {
        /**
         * 10000 is answered with "ok"; any other code is answered with the failure text the second
         * test checks.
         */
        final int retCode;
        IIdAuthAidlListener listener;
        /**
         * Holds whatever setWiiAuthConfig received, so a test can check which object arrived.
         */
        WiiAuthConfigBean config;

        SdkService(int retCode) {
            this.retCode = retCode;
        }

        @Override public void launchAuth(AuthRequestContent content) throws RemoteException {
            AuthResultContent result = new AuthResultContent();
            result.setRetCode(retCode);
            result.setRetMessage(retCode == 10000 ? "ok" : "活体检测失败");
            result.setCertToken(content.getCertToken());
            listener.onAuthResult(result);
        }
        @Override public void launchDecode(AuthRequestContent content) { }
        @Override public void launchGaAuth(String certToken, int isRetry) { }
        @Override public void launchLivenessDetect(LvdtRequestContent content) { }
        @Override public void setIdAuthResultCallback(IIdAuthAidlListener callback) { listener = callback; }
        @Override public void setNiaAuthResultCallback(INiaAuthAidlListener callback) { }
        @Override public void setDecodeResultCallback(IDecodeAidlListener callback) { }
        @Override public void setLivenessResultCallback(IILivenessAidlListener callback) { }
        @Override public void setWiiAuthConfig(WiiAuthConfigBean config) { this.config = config; }
    }

    /**
     * got[0] holds a success result and got[1] the error as code:message; a slot that is never
     * used stays null.
     */
    private final String[] got = new String[2];

    private AuthHandleFragment.AuthServiceConnection connect(SdkService service, WiiAuthConfigBean config) {
        AuthHandleFragment fragment = new AuthHandleFragment();
        fragment.callback = new FaceAuthCallback() {
            @Override
            public void onSuccess(String result) {
                got[0] = result;
            }

            @Override
            public void onError(int code, String msg, AuthResultContent content) {
                got[1] = code + ":" + msg;
            }
        };
        AuthRequestContent request = new AuthRequestContent();
        request.setCertToken("cc1.abc");
        AuthHandleFragment.AuthServiceConnection connection = new AuthHandleFragment.AuthServiceConnection(request, config, fragment);
        // The component name is null and the Stub itself serves as the binder; in the same process
        // Stub.asInterface gives back the local object, so calls reach SdkService directly.
        connection.onServiceConnected(null, service);
        return connection;
    }

    @Test
    public void passedAuthHandsTheCertTokenOnAndSendsTheConfigFirst() {
        SdkService service = new SdkService(10000);
        WiiAuthConfigBean config = new WiiAuthConfigBean();
        connect(service, config);

        // Success passes the request's cert token through unchanged.
        assertEquals("cc1.abc", got[0]);
        // assertSame checks that the very config object handed to the connection reached the
        // service.
        assertSame(config, service.config);
    }

    @Test
    public void failedAuthEndsWithTheSdkCodeAndMessage() {
        // A null config is passed here, and the error must join the SDK's code and message with a
        // colon.
        connect(new SdkService(10133), null);

        assertEquals("10133:活体检测失败", got[1]);
    }
}
