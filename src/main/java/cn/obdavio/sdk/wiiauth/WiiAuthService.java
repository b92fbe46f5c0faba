/*
 * A bound service whose AIDL binder lets a client start the auth, decode, GA-auth and liveness
 * activities, register result listeners and push SDK configuration. The activities report results
 * back as local broadcasts. ActionReceiver, registered on the first bind, routes each broadcast by
 * its action to the listener field that the matching binder setter stored on the service. The
 * binder and receiver are created together once in onBind and released in onDestroy. A result that
 * arrives before its listener is set is dropped.
 */
package cn.obdavio.sdk.wiiauth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.AuthEntryGaAuthActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.DecodeResultContent;
import cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent;
import cn.obdavio.sdk.wiiauth.entities.LvdtResultContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;
import cn.obdavio.sdk.wiiauth.util.controller.FaceDetectController;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import app.support.AppLog;

import app.net.api.ApiUrls;

import jalvotra.internal.http.core.util.AuthUtils;

/**
 * AIDL Service
 */
public final class WiiAuthService extends Service {
    static {
        // Runs once when the class is initialized, so the native library is loaded before onBind
        // or any binder call can run.
        System.loadLibrary("XD");
    }

    /**
     * One binder is shared by every client bind; it is created on the first onBind and cleared in
     * onDestroy.
     */
    public BinderStub binder;
    /**
     * Each listener field is written only by its BinderStub setter and read by ActionReceiver;
     * while a field is null, results of that kind are not delivered.
     */
    public IIdAuthAidlListener idAuthCallback;
    public INiaAuthAidlListener naCallback;
    public IDecodeAidlListener decodeCallback;
    public IILivenessAidlListener livenessCallback;
    /**
     * Registered with LocalBroadcastManager in onBind and unregistered in onDestroy.
     */
    public ActionReceiver actionReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // The null check makes binder creation and receiver registration happen once per service
        // instance, so later binds get the same binder and the receiver is never registered twice.
        if (binder == null) {
            binder = new BinderStub(this);
            actionReceiver = new ActionReceiver(this);

            // WIIAUTH and NIAWIIAUTH carry an AuthResultContent, WIIAUTH_DECODE carries a
            // DecodeResultContent, and LVDTWIIAUTH carries a LvdtResultContent.
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.obdavio.sdk.android.WIIAUTH");
            filter.addAction("cn.obdavio.sdk.android.NIAWIIAUTH");
            filter.addAction("cn.obdavio.sdk.android.WIIAUTH_DECODE");
            filter.addAction("cn.obdavio.sdk.android.LVDTWIIAUTH");
            // Uses the application context, the same context used to unregister in onDestroy;
            // local broadcasts only reach receivers inside this app process.
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .registerReceiver(actionReceiver, filter);
        }

        AppLog.log("onBind");
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the auth, NIA and decode listeners and the binder, so those results are no longer
        // forwarded once the service is destroyed.
        idAuthCallback = null;
        naCallback = null;
        decodeCallback = null;
        binder = null;

        // Guarded because onBind, which creates the receiver, may never have run.
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }

        AppLog.log("onDestroy");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

        AppLog.log("onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // Service's default onUnbind returns false, so onRebind is not called for later binds.
        AppLog.log("onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Holds the service through a WeakReference, so LocalBroadcastManager's reference to this
     * receiver does not keep a destroyed service alive.
     */
    public static class ActionReceiver extends BroadcastReceiver {
        public final WeakReference<WiiAuthService> serviceRef;

        public ActionReceiver(WiiAuthService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();

            // A broadcast with no extras or no action is ignored.
            if (bundle == null || action == null) return;
            if (action.equals("cn.obdavio.sdk.android.WIIAUTH_DECODE")) {
                // The decode payload is read under the key "decodeResult"; a missing payload ends
                // handling.
                DecodeResultContent result = bundle.getParcelable("decodeResult");
                if (result == null) return;
                AppLog.log("WaConfig.RECEIVER_ACTION_DECODE: " + (serviceRef.get() != null) + "\t" + (serviceRef.get().idAuthCallback != null));
                // Delivered only while the service is still reachable and a decode listener is
                // set. A RemoteException, raised when the client's binder is gone, is caught so
                // the receiver keeps running.
                if (serviceRef.get() != null && (serviceRef.get().decodeCallback != null)) {
                    try {
                        serviceRef.get().decodeCallback.onDecodeResult(result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals("cn.obdavio.sdk.android.LVDTWIIAUTH")) {
                // 活体检测
                LvdtResultContent result = bundle.getParcelable("lvdtResultContent");
                if (result == null) return;
                AppLog.log("WaConfig.LVDT_RECEIVER_ACTION: " + (serviceRef.get() != null) + "\t" + (serviceRef.get().livenessCallback!= null));
                // Liveness results go only to livenessCallback, read under the key
                // "lvdtResultContent".
                if (serviceRef.get() != null && (serviceRef.get().livenessCallback != null)) {
                    try {
                        serviceRef.get().livenessCallback.onlvdtResult(result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        AppLog.log("WaConfig.LVDT_RECEIVER_ACTION: " + e.getMessage());
                    }
                }
            } else {
                // Both remaining actions use the same key and type, so the payload is read once
                // before the action picks the listener. An unknown action that carries this
                // payload is read but not delivered.
                AuthResultContent result = bundle.getParcelable("authResultContent");
                if (result == null) return;
                if (action.equals("cn.obdavio.sdk.android.WIIAUTH")) {
                    AppLog.log("WaConfig.RECEIVER_ACTION: " + (serviceRef.get() != null) + "\t" + (serviceRef.get().idAuthCallback != null));
                    if (serviceRef.get() != null && (serviceRef.get().idAuthCallback != null)) {
                        try {
                            serviceRef.get().idAuthCallback.onAuthResult(result);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            AppLog.log("WaConfig.RECEIVER_ACTION: " + e.getMessage());
                        }
                    }
                } else if (action.equals("cn.obdavio.sdk.android.NIAWIIAUTH")) {
                    AppLog.log("WaConfig.NIA_RECEIVER_ACTION: " + (serviceRef.get() != null) + "\t" + (serviceRef.get().idAuthCallback != null));
                    // NIA results are delivered through naCallback, separate from the plain auth
                    // listener.
                    if (serviceRef.get() != null && (serviceRef.get().naCallback != null)) {
                        try {
                            serviceRef.get().naCallback.onAuthResult(result);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            AppLog.log("WaConfig.NIA_RECEIVER_ACTION: " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-static inner class, so its methods reach the service's context and listener fields
     * through WiiAuthService.this.
     */
    public class BinderStub extends IWiiAuthAidlInterface.Stub {
        public BinderStub(final WiiAuthService service) {
            // Runs while the binder is created in the first onBind, so AuthUtils is initialized
            // before any launch method can be called.
            AuthUtils.initialize(service.getApplicationContext());
        }

        @Override
        public void launchAuth(final AuthRequestContent content) {
            // The activity is started from the service's context with the client's request
            // content.
            AuthEntryActivity.startAuthActivity(WiiAuthService.this, content);
        }

        @Override
        public void launchDecode(AuthRequestContent content) {
            AuthEntryActivity.startAuthActivity(WiiAuthService.this, content);
        }

        @Override
        public void launchGaAuth(String certToken, int isRetry) {
            AuthEntryGaAuthActivity.start(WiiAuthService.this, certToken);
        }

        // 启动活体检测
        @Override
        public void launchLivenessDetect(LvdtRequestContent content) {
            // Sets the shared controller singleton to liveness-only mode before the activity
            // starts.
            FaceDetectController.getInstance().setLiveType(FaceDetectController.LiveType.TYPE_ONLY_LVDT);
            AuthEntryActivity.startLvdtActivity(WiiAuthService.this, content);
        }

        @Override
        public void setDecodeResultCallback(IDecodeAidlListener decodeCallback) {
            // Each setter replaces the previous listener; passing null stops delivery of that
            // result kind.
            WiiAuthService.this.decodeCallback = decodeCallback;
        }

        @Override
        public void setIdAuthResultCallback(IIdAuthAidlListener idAuthCallback) {
            WiiAuthService.this.idAuthCallback = idAuthCallback;
        }

        @Override
        public void setLivenessResultCallback(IILivenessAidlListener livenessCallback) {
            WiiAuthService.this.livenessCallback = livenessCallback;
        }

        @Override
        public void setNiaAuthResultCallback(INiaAuthAidlListener naCallback) {
            WiiAuthService.this.naCallback = naCallback;
        }

        @Override
        public void setWiiAuthConfig(final WiiAuthConfigBean authConfigBean) {
            // A null config is ignored, and the settings from an earlier call stay in effect.
            if (authConfigBean == null) {
                return;
            }
            // Copies the bean's settings into the global WiiAuthConfig through chained setters;
            // later activities read them from there.
            WiiAuthConfig.getConfig().setLiveType(authConfigBean.getLiveType())
                    .setLvdtCount(authConfigBean.getLvdtCount())
                    .setPlaySound(authConfigBean.isPlaySound())
                    .setLiteMode(authConfigBean.isLiteMode())
                    .setIsDebugMode(authConfigBean.isDebugMode())
                    .setIsNotSafetyCheck(authConfigBean.isNotSafetyCheck())
                    .setLvdtTimeout(authConfigBean.getLvdtTimeout())
                    .setCameraFront(authConfigBean.isCameraFront())
                    .setIsSdkLogFileMode(authConfigBean.isSdkLogFileMode())
                    .setIsLvdtLogFileMode(authConfigBean.isLvdtLogFileMode())
                    .setFaceActionTypes(authConfigBean.getFaceActionTypes())
                    .setIsShowTimeOutDialog(authConfigBean.isShowTimeOutDialog());

            // AppLog's file logging follows the same SDK log-file flag.
            AppLog.setLogFileMode(authConfigBean.isSdkLogFileMode());

            // ApiUrls.BASE_URL is a static field: "test" selects the test server and any other
            // value selects the production server. The choice applies to every later request built
            // from BASE_URL, such as the sdkauth post in Auth66Activity.
            if (authConfigBean.getH().equals("test")) {
                ApiUrls.BASE_URL = "https://sit.auth-api.example/enc/apiauth/";
            } else {
                ApiUrls.BASE_URL = "https://auth-api.example/enc/apiauth/";
            }
        }
    }
}
