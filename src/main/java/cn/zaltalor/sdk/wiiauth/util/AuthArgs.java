/*
 * Static helpers for the SDK screens: reading the request from a bundle, classifying it, writing
 * the liveness licence file and sending results. Every result passes through resultIntent, which
 * wraps the token, code and message in an AuthResultContent, and then deliver, which sends it with
 * the SDK's LocalBroadcastManager. Results sent while that manager is absent are logged and lost.
 * The many public notify methods differ only in name and in the action they use, so the group a
 * method sits in decides which receiver sees the result.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.consts.StoragePaths;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;

/**
 * The SDK's request parsing and result delivery. A result goes out as a local broadcast: the
 * identity results under WaUtils.getWaReceiverAction(), the NIA results under
 * getWaNiaReceiverAction() and the decode results under getWaReceiverActionDecode(), each with an
 * AuthResultContent under WaUtils.getKeyResult().
 */
public class AuthArgs {

    /** The NIA auth modes (the modes AuthEntryActivity routes to the NIA screens). */
    private static final int[] NIA_MODES = {144, 146, 160, 162, 192, 194};

    /** The identity fields the GA input page can ask for. */
    private static final String[] INPUT_INFO_KEYS = {"fullName", "idNum", "idStartDate", "idEndDate"};

    private AuthArgs() {
    }

    /**
     * Returns null for a null bundle. A bundle without the request key also gives null from
     * getParcelable.
     */
    public static AuthRequestContent parseRequest(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return bundle.getParcelable(WaUtils.getKeyRequest());
    }

    /** A request needs its cert token. */
    public static boolean isValidRequest(AuthRequestContent request) {
        // A null request, or one with a null or empty token, is invalid.
        return request != null && !TextUtils.isEmpty(request.getCertToken());
    }

    /**
     * request must not be null, or getMode throws a NullPointerException. For example, mode 146
     * counts as NIA and 145 does not.
     */
    public static boolean isNiaRequest(AuthRequestContent request) {
        for (int mode : NIA_MODES) {
            if (request.getMode() == mode) {
                return true;
            }
        }
        return false;
    }

    /** The application response AuthEntryActivity hands on as JSON under "idAuthAppResp". */
    public static IDAuthApplResp parse(Bundle bundle) {
        // bundle must not be null. If the key is missing, Gson receives a null string and returns
        // null.
        return new Gson().fromJson(bundle.getString("idAuthAppResp"), IDAuthApplResp.class);
    }

    public static String[] getInputInfoKeys() {
        // Returns the shared array itself, so a caller that writes into it changes it for every
        // later caller.
        return INPUT_INFO_KEYS;
    }

    public static String getVerifyInfo(Context context) {
        // Falls back to an empty string when there is no context.
        return context == null ? "" : context.getPackageName();
    }

    public static String getEnvironmentInfo(Context context) {
        // Unlike getVerifyInfo, this throws on a null context.
        return "package: " + context.getPackageName() + ", model: " + Build.MODEL
                + ", sdk: " + Build.VERSION.SDK_INT + ", version: " + WaUtils.getWaSdkVersion();
    }

    /** Writes the SenseID licence where SilentLivenessActivity reads it. */
    public static void setLicense(String license) {
        // Uses a fixed file name under StoragePaths.BASE_PATH, so each call overwrites the
        // previous licence.
        File file = new File(StoragePaths.BASE_PATH + "Wa_SenseID_Liveness.lic");
        // The result of mkdirs is ignored. A missing directory shows up only as an exception when
        // the stream is opened.
        file.getParentFile().mkdirs();
        // Any failure, a null license included, is caught and only logged, so the caller cannot
        // tell that the file was not written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(license.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
    }

    // ---- identity results ----

    public static void notifyIdAuthFailed(String certToken, int code) {
        // All identity-result methods below post to getWaReceiverAction, and the two-argument
        // forms send a null message.
        send(WaUtils.getWaReceiverAction(), certToken, code, null);
    }

    public static void notifyIdAuthFailed(String certToken, int code, String message) {
        send(WaUtils.getWaReceiverAction(), certToken, code, message);
    }

    public static void setResult(String certToken, int code) {
        send(WaUtils.getWaReceiverAction(), certToken, code, null);
    }

    public static void setResult(String certToken, int code, String message) {
        send(WaUtils.getWaReceiverAction(), certToken, code, message);
    }

    public static void notifyResult(String certToken, int code) {
        send(WaUtils.getWaReceiverAction(), certToken, code, null);
    }

    public static void notifyResult(String certToken, int code, String message) {
        send(WaUtils.getWaReceiverAction(), certToken, code, message);
    }

    public static void onResult(String certToken, int code) {
        send(WaUtils.getWaReceiverAction(), certToken, code, null);
    }

    public static void onResult(String certToken, int code, String message) {
        send(WaUtils.getWaReceiverAction(), certToken, code, message);
    }

    public static void broadcastResult(String certToken, int code, String message) {
        send(WaUtils.getWaReceiverAction(), certToken, code, message);
    }

    // ---- NIA results ----

    public static void notifyNiaAuthFailed(String certToken, int code) {
        // All NIA-result methods below post to getWaNiaReceiverAction. Despite their names,
        // success, error and cancel are told apart only by the code the caller passes.
        send(WaUtils.getWaNiaReceiverAction(), certToken, code, null);
    }

    public static void notifyNiaAuthFailed(String certToken, int code, String message) {
        send(WaUtils.getWaNiaReceiverAction(), certToken, code, message);
    }

    public static void sendResult(String certToken, int code) {
        send(WaUtils.getWaNiaReceiverAction(), certToken, code, null);
    }

    public static void sendErrorResult(String certToken, int code, String message) {
        send(WaUtils.getWaNiaReceiverAction(), certToken, code, message);
    }

    public static void onResultCancel(String certToken, int code) {
        send(WaUtils.getWaNiaReceiverAction(), certToken, code, null);
    }

    public static void onResultCancel(String certToken, int code, String message) {
        send(WaUtils.getWaNiaReceiverAction(), certToken, code, message);
    }

    public static void callbackResult(String certToken, int code, String message) {
        send(WaUtils.getWaNiaReceiverAction(), certToken, code, message);
    }

    // ---- decode results (the read identity goes along under getKeyDecodeResult) ----

    public static void notifyResult(int code, String message, IdInfoEntity idInfo) {
        // Both decode methods send the same broadcast; only the code and message passed in differ.
        sendDecode(code, message, idInfo);
    }

    public static void notifyBusTokenFailed(int code, String message, IdInfoEntity idInfo) {
        sendDecode(code, message, idInfo);
    }

    private static void sendDecode(int code, String message, IdInfoEntity idInfo) {
        // Decode results carry no cert token, so the AuthResultContent's token is null.
        Intent intent = resultIntent(WaUtils.getWaReceiverActionDecode(), null, code, message);
        if (idInfo != null) {
            // The identity goes as a JSON string under getKeyDecodeResult, next to the usual
            // result. Without idInfo only the code and message are sent.
            intent.putExtra(WaUtils.getKeyDecodeResult(), new Gson().toJson(idInfo));
        }
        deliver(intent);
    }

    private static void send(String action, String certToken, int code, String message) {
        deliver(resultIntent(action, certToken, code, message));
    }

    /**
     * The result goes into a Bundle under getKeyResult, and that bundle is merged into the
     * Intent's extras. Receivers read it back with getParcelableExtra on the same key.
     */
    private static Intent resultIntent(String action, String certToken, int code, String message) {
        AuthResultContent result = new AuthResultContent();
        result.setCertToken(certToken);
        result.setRetCode(code);
        result.setRetMessage(message);
        Bundle bundle = new Bundle();
        bundle.putParcelable(WaUtils.getKeyResult(), result);
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        return intent;
    }

    private static void deliver(Intent intent) {
        LocalBroadcastManager manager = WiiAuth.getLocalBroadcastManager();
        // A null manager means the SDK was not set up. The result is logged and dropped, and the
        // caller is not told.
        if (manager == null) {
            LogUtil.log("WiiAuth.initSDK has not run, result dropped: " + intent.getAction());
            return;
        }
        manager.sendBroadcast(intent);
    }

    // ---- views ----

    public static ViewMetrics measure(View view) {
        // Another name for measureView.
        return measureView(view);
    }

    /** The view's size measured without limits, for views that have not been laid out yet. */
    public static ViewMetrics measureView(View view) {
        // An UNSPECIFIED spec lets the view take its desired size; the 0 is ignored in this mode.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Overwrites the view's measured size until its next layout pass.
        view.measure(spec, spec);
        return new ViewMetrics(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public static void showKeyboard(EditText editText) {
        // Takes focus first, because the input method is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * An immutable width and height pair, in pixels, as measured by measureView.
     */
    public static class ViewMetrics {
        private final int width;
        private final int height;

        public ViewMetrics(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
