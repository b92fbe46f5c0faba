/*
 * Static entry point of the SDK. initSDK stores the context, obtains a LocalBroadcastManager,
 * installs a loading-dialog provider, configures logging, builds the shared OkHttp client, then
 * runs environment and integrity checks in turn. The first failing check reports code 110 with a
 * message through both AuthArgs.callbackResult and AuthArgs.broadcastResult and stops. The getters
 * expose the static state and return null until initSDK or setLatestLocation has set it.
 */
package cn.zaltalor.sdk.wiiauth;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zaltalor.security.EnvironmentChecker;
import cn.zaltalor.security.IntegrityChecker;
import cn.zaltalor.http.okhttp.OkHttpUtils;
import cn.zaltalor.sdk.wiiauth.net.ResponseInterceptor;
import cn.zaltalor.sdk.wiiauth.net.SignatureInterceptor;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import cn.zaltalor.sdk.wiiauth.widget.dialog.DialogManager;
import cn.zaltalor.sdk.wiiauth.widget.dialog.LoadingDialog;
import cn.zaltalor.sdk.wiiauth.widget.dialog.callback.DialogCallback;

import java.net.Proxy;

import okhttp3.OkHttpClient;

public class WiiAuth {

    /**
     * Held statically for the process lifetime; every later caller of getContext depends on
     * initSDK having run.
     */
    private static Context context;
    private static String latestLocation;

    private static LocalBroadcastManager localBroadcastManager;

    private WiiAuth() {
    }

    private static void initDialogProvider() {
        // The callback builds a LoadingDialog and writes messages into its tv_msg view; getStyle
        // returns 0.
        DialogManager.init(null, new DialogCallback() {
            @Override
            public Dialog createDialog(Context activity) {
                return new LoadingDialog(activity);
            }

            @Override
            public void setMessage(Dialog dialog, CharSequence message) {
                // If the dialog's layout has no such view, the message is dropped without error.
                TextView textView = dialog.findViewById(R.id.tv_msg);
                if (textView != null) {
                    textView.setText(message);
                }
            }

            @Override
            public int getStyle() {
                return 0;
            }
        });
    }

    private static void initHttpClient() {
        final OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        // Application interceptors run in the order added, so the signature interceptor sees each
        // request before the response interceptor; NO_PROXY makes connections direct, ignoring
        // system proxy settings.
        okBuilder.addInterceptor(new SignatureInterceptor());
        okBuilder.addInterceptor(new ResponseInterceptor());
        okBuilder.proxy(Proxy.NO_PROXY);
        OkHttpUtils.initClient(okBuilder.build());
    }


    private static void startReporting() {

        // Console, file and overall log switches are all turned off here; the resulting config
        // string is handed to LogUtil.log on a new thread so initSDK does not wait on it.
        final LogUtil.Config builder = LogUtil.getConfig()
                .setLogSwitch(false)
                .setConsoleSwitch(false)
                .setGlobalTag("tsdabby")
                .setLogHeadSwitch(true)
                .setLog2FileSwitch(false)
                .setDir("")
                .setFilePrefix("wa")
                .setBorderSwitch(true)
                .setSingleTagSwitch(true)
                .setConsoleFilter(2)
                .setFileFilter(2)
                .setStackDeep(1);

        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.log(new Object[]{builder.toString()});
            }
        }).start();
    }

    public static Context getContext() {
        return context;
    }

    public static String getLatestLocation() {
        return latestLocation;
    }

    public static LocalBroadcastManager getLocalBroadcastManager() {
        return localBroadcastManager;
    }

    public static void initSDK(Context context) {
        // Context must be set first because the checks below read it through getContext.
        WiiAuth.context = context;
        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        initDialogProvider();

        startReporting();

        // The client is built before any check, so it exists even when a check fails and initSDK
        // returns early.
        initHttpClient();

        // Only this first check is skipped in debug mode; the device, system, app and integrity
        // checks run either way.
        if (!WiiAuthConfig.isDebugMode() && EnvironmentChecker.isUnsafeEnvironment(getContext())) {
            AuthArgs.callbackResult("", 110, "\u4e0d\u5b89\u5168\u7684\u73af\u5883\uff080x15\uff09");
            AuthArgs.broadcastResult("", 110, "\u4e0d\u5b89\u5168\u7684\u73af\u5883\uff080x15\uff09");
            return;
        }
        if (EnvironmentChecker.isUnsafeDevice()) {
            AuthArgs.callbackResult("", 110, "\u4e0d\u5b89\u5168\u7684\u8bbe\u5907\uff080x12\uff09");
            AuthArgs.broadcastResult("", 110, "\u4e0d\u5b89\u5168\u7684\u8bbe\u5907\uff080x12\uff09");
            return;
        }
        if (EnvironmentChecker.isUnsafeSystem()) {
            AuthArgs.callbackResult("", 110, "\u4e0d\u5b89\u5168\u7684\u8bbe\u5907\uff080x13\uff09");
            AuthArgs.broadcastResult("", 110, "\u4e0d\u5b89\u5168\u7684\u8bbe\u5907\uff080x13\uff09");
            return;
        }
        if (EnvironmentChecker.hasUnsafeApp(getContext(), null)) {
            AuthArgs.callbackResult("", 110, "\u4e0d\u5b89\u5168\u7684\u8bbe\u5907\uff080x14\uff09");
            AuthArgs.broadcastResult("", 110, "\u4e0d\u5b89\u5168\u7684\u8bbe\u5907\uff080x14\uff09");
            return;
        }
        // All four integrity checks run before the results are combined, and any single true
        // result fails initialization.
        boolean result1 = IntegrityChecker.getInstance().isSignatureTampered(getContext(), null);
        boolean result2 = IntegrityChecker.getInstance().isPackageTampered(getContext(), null);
        boolean result3 = IntegrityChecker.getInstance().isCodeTampered(null);
        boolean result4 = IntegrityChecker.getInstance().isLibraryTampered(null);
        if (result1 || result2 || result3 || result4) {
            AuthArgs.callbackResult("", 110, "\u8d44\u6e90\u6821\u9a8c\u5931\u8d25\uff080x11\uff09");
            AuthArgs.broadcastResult("", 110, "\u8d44\u6e90\u6821\u9a8c\u5931\u8d25\uff080x11\uff09");
            return;
        }

        // Reached only when every check has passed.
        LogUtil.log(new Object[]{context.getPackageName()});
        LogUtil.log(new Object[]{AuthArgs.getEnvironmentInfo(context)});
    }

    public static void setLatestLocation(String location) {
        LogUtil.log(new Object[]{location});
        // Overwrites the previous value; getLatestLocation returns the last one set.
        latestLocation = location;
    }
}
