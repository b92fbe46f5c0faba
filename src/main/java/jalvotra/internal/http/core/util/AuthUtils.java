/*
 * Static helpers for an identity-authentication SDK, built around shared static state that
 * initialize must set first. It stores the application context and a local broadcast hub,
 * configures logging and installs one HTTP client. Request helpers build JSON bodies, including
 * device, app, network and location collection info, and post them through OkHttpUtils: postJson
 * sends them as given, and postGaRequest first AES-encrypts the payload and signs it. Outcomes go
 * back to the host as in-process broadcasts of parcelable result objects, using errorMessage text
 * when no message is given. requestLocation registers a listener and fills locationText for
 * buildCollectionInfo, and stopLocationUpdates tears that listener down.
 */
package jalvotra.internal.http.core.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import cn.cloudwalk.libproject.Builder;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import cn.obdavio.framework.okhttpUtils.OkHttpUtils;
import cn.obdavio.framework.okhttpUtils.builder.PostStringBuilder;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.DecodeResultContent;
import cn.obdavio.sdk.wiiauth.entities.LvdtResultContent;
import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.BaseResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthData;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.BaseBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.NiaIdAuthDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.BaseGaAuthBean;
import cn.obdavio.sdk.wiiauth.util.JManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.PermissionChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sdk.auth.core.common.SdkInitializer;
import sdk.auth.core.common.boot.hook.InitRegistry;
import app.auth.net.AuthServerInterceptor;
import app.net.api.ApiUrls;
import app.net.api.BaseRespCallback;
import app.net.api.DecryptResponseInterceptor;
import app.net.api.EncryptRequestInterceptor;
import app.net.api.GenericJsonCallback;
import app.net.api.handler.ResponseHandler;
import app.support.AppLog;
import app.util.JsonCodec;
import sdk.auth.core.common.util.LocationListenerHolder;
import sdk.auth.core.common.util.LocationListenerImpl;
import sdk.auth.core.common.util.LocationUpdateListener;
import sdk.auth.core.common.util.NetworkType;
import sdk.auth.core.common.util.ViewSize;
import sdk.auth.core.common.util.card.DecodeResult;


/**
 * Holds only static members and static state, so every caller in the process shares the same
 * context, broadcast hub and location objects.
 */
public final class AuthUtils {

    /**
     * Last position as "longitude,latitude", written only by convertLocation and read by
     * buildCollectionInfo; it stays null until a location has been converted.
     */
    public static String locationText;

    /**
     * Set only in initialize; every send* method broadcasts through it, so none of them may run
     * before initialize.
     */
    public static LocalBroadcastManager broadcastHub;

    /**
     * Application context (never an Activity) taken in initialize, so it can be kept statically
     * without tying it to a screen's lifetime; reach it through requireContext.
     */
    public static Context appContext;

    /**
     * Created lazily by requestLocation and reused across calls; stopLocationUpdates unregisters
     * it and clears it.
     */
    public static LocationUpdateListener locationUpdateListener;

    /**
     * Set by requestLocation only after a usable provider is found, and cleared by
     * stopLocationUpdates.
     */
    public static LocationListenerHolder locationListenerHolder;

    /**
     * Assigned in requestLocation even when it then returns early because no provider is enabled;
     * stopLocationUpdates clears it.
     */
    public static LocationManager locationManager;


    /**
     * Joins all of byteArr1 with length bytes of byteArr2 starting at offset. For example, a
     * 3-byte first array with offset 0 and length 4 gives 7 bytes: the first array, then
     * byteArr2[0..3].
     */
    public static byte[] concatBytes(byte[] byteArr1, byte[] byteArr2, int offset, int length) {
        // The result size is byteArr1.length + length - offset, so callers pick offset and length
        // to match this sum.
        byte[] joined = new byte[(byteArr1.length + length) - offset];
        System.arraycopy(byteArr1, 0, joined, 0, byteArr1.length);
        System.arraycopy(byteArr2, offset, joined, byteArr1.length, length);
        return joined;
    }

    /**
     * Must be the first call into this class: requireContext ends the process while appContext is
     * null, and the result broadcasts and HTTP helpers rely on what is set up here.
     */
    public static void initialize(Context context) {
        // Keeps the application context, not the passed one, so holding it statically does not
        // keep an Activity alive.
        appContext = context.getApplicationContext();
        broadcastHub = LocalBroadcastManager.getInstance(appContext);
        InitRegistry.register(null, new SdkInitializer());
        AppLog.setLogSwitch(true);
        AppLog.setConsoleSwitch(false);
        // The global tag becomes "tsWZ" unless AppLog reports that literal as blank, in which case
        // the tag is emptied and marked blank.
        if (AppLog.isBlank("tsWZ")) {
            AppLog.globalTag = "";
            AppLog.setTagBlank(true);
        } else {
            AppLog.globalTag = "tsWZ";
            AppLog.setTagBlank(false);
        }
        AppLog.setLogHeadSwitch(false);
        AppLog.setFileSwitch(WiiAuthConfig.isSdkLogFileMode());
        // The log directory and file prefix follow the same blank-test pattern; the prefix falls
        // back to "util" only when "wa" counts as blank.
        if (AppLog.isBlank(""))
            AppLog.logDir = null;
        else if (AppLog.defaultDir != null)
            AppLog.logDir = AppLog.defaultDir.endsWith("") ? AppLog.defaultDir : AppLog.defaultDir + "";
        if (AppLog.isBlank("wa"))
            AppLog.filePrefix = "util";
        else
            AppLog.filePrefix = "wa";
        AppLog.setBorderSwitch(true);
        AppLog.setSingleTagSwitch(true);
        // These filter levels and the stack depth are AppLog's own settings, passed through
        // unchanged; file logging itself follows WiiAuthConfig.isSdkLogFileMode.
        AppLog.consoleFilter = 2;
        AppLog.fileFilter = 7;
        AppLog.stackDeep = 1;

        // OkHttp runs application interceptors in the order they are added, so outgoing requests
        // meet the encrypting interceptor before the decrypting one and before any third
        // interceptor.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.interceptors().add(new EncryptRequestInterceptor());
        builder.interceptors().add(new DecryptResponseInterceptor());
        // A run against the auth server stand-in names it in the setting "auth.server".
        AuthServerInterceptor toAuthServer = AuthServerInterceptor.fromSetting();
        // fromSetting may return null, and then the client is built with only the two crypto
        // interceptors.
        if (toAuthServer != null) {
            builder.interceptors().add(toAuthServer);
        }
        // Every phase of a call gets a 20-second limit here; postJson and postGaRequest set the
        // same 20000 ms again on each request.
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
        OkHttpClient okHttpClient = builder.build();
        // Installs the client globally; postJson and postGaRequest build their requests through
        // OkHttpUtils.postString, so initialize has to run before either.
        OkHttpUtils.initClient(okHttpClient, false);
        AppLog.debug(appContext.getPackageName());
        // This block runs only on API levels above O_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            try {
                // Looks up a hidden framework class's String constructor and makes it accessible.
                // The result is not kept, and any reflection failure is printed while startup goes
                // on.
                Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
                Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Mark the hidden API warning as already shown
            try {
                Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
                Method activityThreadMethodClazz = activityThreadClazz.getDeclaredMethod("currentActivityThread");
                activityThreadMethodClazz.setAccessible(true);
                // currentActivityThread is static, so it is invoked with a null receiver and
                // returns the process's ActivityThread instance, whose field is then set.
                Object activityThreadObject = activityThreadMethodClazz.invoke(null);
                Field mHiddenApiWarningShown = activityThreadClazz.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThreadObject, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The SDK screens keep the screen on while an authentication runs. */
    public static void applyWindowSettings(android.app.Activity activity) {
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The device id sent with licence requests (the same id the collection info carries). */
    public static String getDeviceId() {
        return Settings.Secure.getString(requireContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Case-sensitive: "post" or "GET" give false. The allowed set is the body methods plus
     * OPTIONS, DELETE, PROPFIND, MKCOL and LOCK.
     */
    public static boolean isMethodAllowed(String method) {
        return isBodyMethod(method) || method.equals("OPTIONS") || method.equals("DELETE") || method.equals("PROPFIND") || method.equals("MKCOL") || method.equals("LOCK");
    }

    /**
     * Methods treated as carrying a request body; exact uppercase match only, so "Post" is false.
     */
    public static boolean isBodyMethod(String method) {
        return method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT");
    }

    /**
     * Lower-cases Build.MANUFACTURER and checks it for three fixed substrings; substring matching
     * also accepts longer manufacturer strings that contain them.
     */
    public static boolean isSpecialVendor() {
        String lowerCase = Build.MANUFACTURER.toLowerCase();
        return lowerCase.contains("vivo") || lowerCase.contains("oppo") || lowerCase.contains("meizu");
    }

    @SuppressLint("MissingPermission")
    public static void stopLocationUpdates() {
        if (locationManager != null) {
            if (locationUpdateListener != null) {
                locationManager.removeUpdates(locationUpdateListener);
                locationUpdateListener = null;
            }
            locationManager = null;
        }
        // The holder is only dropped, never unregistered, because requestLocation never registers
        // it with the LocationManager.
        if (locationListenerHolder != null) {
            locationListenerHolder = null;
        }
    }

    /**
     * Returns null for null input and "" for an empty array; otherwise two lowercase hex digits
     * per byte, e.g. {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 255 turns a negative byte into 0–255 first, so -1 prints as "ff"
            // instead of a sign-extended value.
            sb.append(String.format(Locale.CHINA, "%02x", Integer.valueOf(b & 255)));
        }
        return sb.toString();
    }

    /**
     * The answer comes from the active network only: none, or not available, gives NETWORK_NO, and
     * Wi-Fi gives NETWORK_WIFI.
     */
    public static NetworkType currentNetworkType() {
        NetworkType networkType = NetworkType.NETWORK_NO;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // On mobile data, LTE and IWLAN map to 4G, the HSPA, UMTS, EVDO, EHRPD and TD_SCDMA
        // subtypes to 3G, and GPRS, CDMA, EDGE, 1xRTT, IDEN and GSM to 2G. Any other subtype
        // counts as 3G only if its name is TD-SCDMA, WCDMA or CDMA2000 (any case), and otherwise
        // as NETWORK_UNKNOWN. Transports that are neither Wi-Fi nor mobile also give
        // NETWORK_UNKNOWN.
        return (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) ? networkType : activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ? NetworkType.NETWORK_4G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_IWLAN ? NetworkType.NETWORK_4G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EHRPD ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0 ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_TD_SCDMA ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS ? NetworkType.NETWORK_2G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA ? NetworkType.NETWORK_2G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE ? NetworkType.NETWORK_2G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT ? NetworkType.NETWORK_2G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN ? NetworkType.NETWORK_2G : activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GSM ? NetworkType.NETWORK_2G : (activeNetworkInfo.getSubtypeName().equalsIgnoreCase("TD-SCDMA") || activeNetworkInfo.getSubtypeName().equalsIgnoreCase("WCDMA") || activeNetworkInfo.getSubtypeName().equalsIgnoreCase("CDMA2000")) ? NetworkType.NETWORK_3G : NetworkType.NETWORK_UNKNOWN : NetworkType.NETWORK_UNKNOWN;
    }

    /**
     * Maps verification return codes 10131–10136 to string resource ids; every other code,
     * including 10130, falls to the environment-failure message.
     */
    public static int resolveVerifyRes(int retCode) {
        switch (retCode) {
            case 10131:
                return R.string.wa_ver_time_out_msg;
            case 10132:
                return R.string.wa_ver_exit_msg;
            case 10133:
                return R.string.wa_ver_action_fail_msg;
            case 10134:
                return R.string.wa_ver_no_ope_msg;
            case 10135:
                return R.string.wa_dev_safey_msg;
            case 10136:
                return R.string.wa_sdk_fail_msg;
            default:
                return R.string.wa_ver_env_fail_msg;
        }
    }

    /**
     * Combines the encoded path with the decoded query: path /a/b with query x=1 gives "/a/b?x=1",
     * and without a query just "/a/b". Scheme and host are left out.
     */
    public static String buildUrl(HttpUrl address) {
        String path = address.encodedPath();
        String query = address.query();
        return query != null ? path + "?" + query : path;
    }

    /**
     * Puts a two-byte little-endian length in front of data. For 300 (0x012C) the header is {0x2C,
     * 0x01}.
     */
    public static byte[] prefixWithLength(int length, byte[] data) {
        // Only the low 16 bits survive: 70000 (0x11170) becomes {0x70, 0x11}, and the length
        // argument need not match data.length.
        byte[] header = {(byte) (length & 255), (byte) ((length & 65280) >> 8)};
        byte[] prefixed = new byte[data.length + 2];
        System.arraycopy(header, 0, prefixed, 0, 2);
        System.arraycopy(data, 0, prefixed, 2, data.length);
        return prefixed;
    }

    /**
     * Sends a liveness result under extra key "lvdtResultContent" with its own action, separate
     * from the authentication and decode broadcasts.
     */
    public static void sendLvdtResult(String certToken, int retCode, String retMessage) {
        AppLog.debug("sendResult2Receiver: " + retCode + "\t: " + certToken + "\t: " + retMessage);
        LvdtResultContent lvdtResultContent = new LvdtResultContent();
        lvdtResultContent.setCertToken(certToken);
        lvdtResultContent.setRetCode(retCode);
        // An empty or null retMessage is replaced by the fixed text for retCode, so receivers
        // always get a message.
        lvdtResultContent.setRetMessage(TextUtils.isEmpty(retMessage) ? errorMessage(retCode) : retMessage);
        Bundle bundle = new Bundle();
        bundle.putParcelable("lvdtResultContent", lvdtResultContent);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.LVDTWIIAUTH");
        intent.putExtras(bundle);
        // LocalBroadcastManager delivers only inside this process, so a receiver has to be
        // registered on the same local manager.
        broadcastHub.sendBroadcast(intent);
    }

    /**
     * Unlike the three-argument form, this overload always uses errorMessage(retCode) as the
     * message text.
     */
    public static void sendNiaResult(String certToken, int retCode) {
        AppLog.debug("sendNiaResult2Receiver: " + retCode + "\t: " + certToken);
        AuthResultContent niaAuthResultContent = new AuthResultContent();
        niaAuthResultContent.setCertToken(certToken);
        niaAuthResultContent.setRetCode(retCode);
        niaAuthResultContent.setRetMessage(errorMessage(retCode));
        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent", niaAuthResultContent);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.NIAWIIAUTH");
        intent.putExtras(bundle);
        broadcastHub.sendBroadcast(intent);
    }

    /**
     * A null context skips the permission check entirely and goes on with the application context;
     * a non-null context needs fine-location permission or nothing happens.
     */
    public static void requestLocation(Context context) {
        if (context == null || PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationListenerImpl locationListenerImpl = new LocationListenerImpl();
            Location location;
            String providerName;
            // locationManager is stored before the provider test, so after an early return it
            // stays set while no listener is registered.
            locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
            // Returns when neither the network nor the GPS provider is enabled, so no listener is
            // registered and locationText is unchanged.
            if (locationManager == null || !(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                return;
            }
            locationListenerHolder = locationListenerImpl;
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(false);
            criteria.setBearingRequired(false);
            criteria.setAltitudeRequired(false);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // Asks for the best enabled provider that offers fine accuracy at low power without
            // cost, speed, bearing or altitude; a null or empty name ends the request here.
            providerName = locationManager.getBestProvider(criteria, true);
            if (!TextUtils.isEmpty(providerName)) {
                // A cached fix is converted at once, so buildCollectionInfo has a locationText
                // before the first live update arrives.
                location = locationManager.getLastKnownLocation(providerName);
                if (location != null) {
                    convertLocation(location);
                }
                if (locationUpdateListener == null)
                    locationUpdateListener = new LocationUpdateListener();
                // Minimum time and distance of 0 ask for every update, and they keep coming until
                // stopLocationUpdates removes the listener.
                locationManager.requestLocationUpdates(providerName, 0, 0, locationUpdateListener);
            }
        }
    }

    /**
     * Builds the ID-auth body with client type "sdk", API version "3.2.0", fresh collection info
     * and an empty verify-info bean, then hands it to JManager for the final string.
     */
    public static void requestIdAuth(Object tag, IDAuthApplResp applResp, String portraitOrBizType, String did, String refNo, String confidence, ResponseHandler<IDAuthDataResp> responseHandler) {
        IDAuthDataBean dataBean = new IDAuthDataBean();
        dataBean.setClientType("sdk");
        dataBean.setApiVersion("3.2.0");
        dataBean.setCollectionInfo(buildCollectionInfo());
        dataBean.setSdkVerifInfo(new SdkVerifyInfoBean());
        // JManager turns the bean and the application response into the request string; if that
        // string is empty, postJson reports 10003 to the handler without sending anything.
        String authData = JManager.getInstance().buildIdAuthData(dataBean, applResp, portraitOrBizType, did, refNo, confidence);
        // Passes pre = true, so the request carries the keyPreEncode header; it goes to BASE_URL +
        // "sdkauth".
        postJson(tag, true, ApiUrls.BASE_URL + "sdkauth", authData, IDAuthDataResp.class, responseHandler);
    }

    /**
     * Same broadcast as the two-argument form, but a non-empty retMessage overrides the standard
     * text for retCode.
     */
    public static void sendNiaResult(String certToken, int retCode, String retMessage) {
        AppLog.debug("sendNiaResult2Receiver: " + retCode + "\t: " + certToken + "\t: " + retMessage);
        AuthResultContent niaAuthResultContent = new AuthResultContent();
        niaAuthResultContent.setCertToken(certToken);
        niaAuthResultContent.setRetCode(retCode);
        niaAuthResultContent.setRetMessage(TextUtils.isEmpty(retMessage) ? errorMessage(retCode) : retMessage);
        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent", niaAuthResultContent);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.NIAWIIAUTH");
        intent.putExtras(bundle);
        broadcastHub.sendBroadcast(intent);
    }

    /**
     * A path that does not exist counts as deleted and returns true. A SecurityException is
     * printed and gives false, as does a failed delete.
     */
    public static boolean deleteFile(String path) {
        boolean deleted = false;
        try {
            File file = new File(path);
            if (file.exists()) {
                deleted = file.delete();
            } else {
                deleted = true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * Broadcasts the decoded ID data under "decodeResult"; idInfoEntity may be null, for example
     * on failure codes.
     */
    public static void sendDecodeResult(int retCode, String retMessage, IdInfoEntity idInfoEntity) {
        AppLog.debug("sendDecodeResult2Receiver: " + retMessage);
        DecodeResultContent decodeInfoContent = new DecodeResultContent();
        decodeInfoContent.setRetCode(retCode);
        decodeInfoContent.setRetMessage(TextUtils.isEmpty(retMessage) ? errorMessage(retCode) : retMessage);
        decodeInfoContent.setIdInfoEntity(idInfoEntity);
        Bundle bundle = new Bundle();
        bundle.putParcelable("decodeResult", decodeInfoContent);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.WIIAUTH_DECODE");
        intent.putExtras(bundle);
        broadcastHub.sendBroadcast(intent);
    }

    /**
     * True only for modes 18, 66, 64 and 16; any other mode value is not ID-auth.
     */
    public static boolean isIdAuthMode(AuthRequestContent request) {
        return request.getMode() == 18 ||
                request.getMode() == 66 ||
                request.getMode() == 64 ||
                request.getMode() == 16;
    }

    /**
     * Dispatches a down and an up event with the same timestamp, placed 5 pixels right of and
     * below the view's on-screen origin, so the view handles them as one tap.
     */
    public static void simulateTap(View view) {
        long uptimeMillis = SystemClock.uptimeMillis();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        view.dispatchTouchEvent(MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_DOWN, location[0] + 5, location[1] + 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_UP, location[0] + 5, location[1] + 5, 0));
    }

    /**
     * The bean's JSON is encrypted with a fresh 16-character AES key; the key travels encrypted by
     * JManager, and the fields are signed. Unlike postJson, the tag object itself is attached, not
     * its class.
     */
    public static <T extends BaseGaAuthData> void postGaRequest(Object tag, String url, BaseBean bean, Class<T> cls, ResponseHandler<T> responseHandler) {
        StringBuilder sb = new StringBuilder();
        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
        String json = JsonCodec.getInstance().toJson(bean);
        String jsonForLog = JsonCodec.getInstance().toJson(bean);
        AppLog.print(35, AppLog.globalTag, jsonForLog);
        // This string is both the AES key (16 ASCII characters give 16 bytes) and the value handed
        // to GenericJsonCallback, so the request and the response handling share one key.
        String randomString = randomString(16);
        BaseGaAuthBean baseGaAuthBean = new BaseGaAuthBean();
        try {
            baseGaAuthBean.setClientId("YOUR_CLIENT_ID");
            // A new 32-character random request id and the current time are sent with each call
            // and are also signed fields.
            baseGaAuthBean.setRequestId(randomString(32));
            baseGaAuthBean.setTimestamp(System.currentTimeMillis());
            // Only the JManager-encrypted form of the AES key goes out, Base64 without line
            // breaks.
            baseGaAuthBean.setAesKey(Base64.encodeToString(JManager.getInstance().encryptAesKey(randomString.getBytes()), Base64.NO_WRAP));
            SecretKeySpec secretKeySpec = new SecretKeySpec(randomString.getBytes(), "AES");
            // AES in ECB mode with PKCS5 padding over the UTF-8 JSON; the ciphertext is
            // Base64-encoded into data.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            baseGaAuthBean.setData(Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
            // The string to sign lists the fields as key=value pairs in alphabetical key order
            // (aesKey, clientId, data, requestId, timestamp), each followed by '&'.
            sb.append("aesKey" + "=" + baseGaAuthBean.getAesKey() + "&" + "clientId" + "=" + baseGaAuthBean.getClientId() + "&" + "data" + "=" + baseGaAuthBean.getData() + "&" + "requestId" + "=" + baseGaAuthBean.getRequestId() + "&" + "timestamp" + "=" + baseGaAuthBean.getTimestamp() + "&");
            if (sb.length() > 0) {
                // Removes the final '&', giving for example
                // "aesKey=K&clientId=C&data=D&requestId=R&timestamp=T" before signing.
                sb.deleteCharAt(sb.length() - 1);
            }
            baseGaAuthBean.setSign(Base64.encodeToString(JManager.getInstance().sign(sb.toString().getBytes()), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the wrapper bean as JSON with 20-second timeouts; GenericJsonCallback gets the AES
        // key string, the response class and the handler.
        OkHttpUtils.postString().url(url).tag(tag).content(JsonCodec.getInstance().toJson(baseGaAuthBean)).mediaType(MediaType.parse("application/json; charset=utf-8")).build().connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000).execute(new GenericJsonCallback(randomString, cls, responseHandler));
    }

    /**
     * Copies sourceDir/fileName to targetDir/fileName and returns false when the source is missing
     * or unreadable, when the folder or file cannot be created, or on an IOException.
     */
    public static boolean copyFile(String sourceDir, String targetDir, String fileName) {
        File source = new File(sourceDir + File.separator + fileName);
        if (!source.exists() || !source.canRead()) {
            return false;
        }
        File targetFolder = new File(targetDir);
        // Creates missing target folders; if creation fails the method logs and returns false at
        // the end.
        if (targetFolder.exists() || targetFolder.mkdirs()) {
            File target = new File(targetFolder + File.separator + fileName);
            // An existing target is deleted first; if that fails it is only logged, and the output
            // stream below then overwrites the file.
            if (target.exists()) {
                if (!target.delete()) {
                    AppLog.debug("copy to target file delete fail");
                }
            } else {
                try {
                    if (!target.createNewFile()) {
                        AppLog.debug("create new to target file fail");
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            // Copies in 1 KB chunks until read returns -1, then flushes and closes both streams
            // before reporting true.
            try {
                FileInputStream fileInputStream = new FileInputStream(source);
                FileOutputStream fileOutputStream = new FileOutputStream(target);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                fileInputStream.close();
                fileOutputStream.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            AppLog.debug("create new to target file fail");
            return false;
        }
    }

    /**
     * Result broadcast for the main authentication flow with the standard text for retCode; the
     * three-argument form lets a caller replace that text.
     */
    public static void sendResult(String certToken, int retCode) {
        AppLog.debug("sendResult2Receiver: " + retCode + "\t: " + certToken);
        AuthResultContent authResultContent = new AuthResultContent();
        authResultContent.setCertToken(certToken);
        authResultContent.setRetCode(retCode);
        authResultContent.setRetMessage(errorMessage(retCode));
        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent", authResultContent);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.WIIAUTH");
        intent.putExtras(bundle);
        broadcastHub.sendBroadcast(intent);
    }

    /**
     * validateAuthRequest uses this form to send specific messages with code 10006; an empty
     * message falls back to the standard 10006 text.
     */
    public static void sendResult(String certToken, int retCode, String retMessage) {
        AppLog.debug("sendResult2Receiver: " + retCode + "\t: " + certToken + "\t: " + retMessage);
        AuthResultContent authResultContent = new AuthResultContent();
        authResultContent.setCertToken(certToken);
        authResultContent.setRetCode(retCode);
        authResultContent.setRetMessage(TextUtils.isEmpty(retMessage) ? errorMessage(retCode) : retMessage);
        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent", authResultContent);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.WIIAUTH");
        intent.putExtras(bundle);
        broadcastHub.sendBroadcast(intent);
    }

    /**
     * Shares codes 10131–10136 with resolveVerifyRes, adds 10130 and the 10200 series, and returns
     * string resource ids.
     */
    public static int resolveDetectRes(String liveType, int retCode) {
        switch (retCode) {
            case 10130:
                return R.string.wa_ver_env_fail_msg;
            case 10131:
                return R.string.wa_ver_time_out_msg;
            case 10132:
                return R.string.wa_ver_exit_msg;
            case 10133:
                return R.string.wa_ver_action_fail_msg;
            case 10134:
                return R.string.wa_ver_no_ope_msg;
            case 10135:
                return R.string.wa_dev_safey_msg;
            case 10136:
                return R.string.wa_sdk_fail_msg;
            case 10200:
                return R.string.wa_drabelio_detect_fail;
            case 10201:
                return R.string.wa_drabelio_detect_user_exit;
            case 10202:
                return R.string.wa_drabelio_detect_user_interrupt_exit;
            case 10203:
                return R.string.wa_drabelio_detect_user_timeout_exit;
            case 10204:
                return R.string.wa_drabelio_detect_without_camera_exit;
            case 10205:
                return R.string.wa_drabelio_detect_config_error;
            case 10206:
                return R.string.wa_drabelio_detect_camera_unsupport;
            case 10207:
                return R.string.wa_drabelio_detect_camera_error;
            case 10209:
                return R.string.wa_drabelio_detect_install_failure;
            case 10210:
                return R.string.wa_drabelio_detect_config_action_error;
            case 10211:
                return R.string.wa_drabelio_detect_low_memory;
            case 10212:
                return R.string.wa_drabelio_detect_license_error;
            default:
                // liveType is read only for codes not listed above, and must not be null then,
                // since equals is called on it.
                return liveType.equals("cloudWalk") ? R.string.wa_ver_env_fail_msg : R.string.wa_drabelio_detect_fail;
        }
    }

    /**
     * If initialize has not stored a context, this ends the current process instead of returning
     * null, so every caller either gets a context or does not continue.
     */
    public static Context requireContext() {
        if (appContext == null) {
            Process.killProcess(Process.myPid());
        }
        return appContext;
    }

    /**
     * True only for modes 144, 146, 160, 162, 192 and 194; validateAuthRequest accepts these once
     * token and signature are present.
     */
    public static boolean isNiaMode(AuthRequestContent request) {
        return request.getMode() == 144 ||
                request.getMode() == 146 ||
                request.getMode() == 160 ||
                request.getMode() == 162 ||
                request.getMode() == 192 ||
                request.getMode() == 194;
    }

    /**
     * Removes only the plain space character; tabs and other whitespace stay, so "  a b " becomes
     * "ab".
     */
    public static String removeSpaces(String text) {
        return text.replace(" ", "");
    }

    /**
     * Returns the MD5 hex of the app's first signing certificate, or "" when the package lookup
     * fails.
     */
    public static String getAppSignature(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            // Takes the first entry of the signatures array only; any further signatures are not
            // included.
            return md5Hex(packageInfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Always false when the configured live type is "carryPortrait"; otherwise false only for
     * modes 64, 16, 192, 160, 144 and 29, so mode 18 or 66 gives true.
     */
    public static boolean isLiveTypeSupported(int authMode) {
        if ("carryPortrait".equals(WiiAuthConfig.getLiveType())) {
            return false;
        }
        return (authMode != 64 && authMode != 16) && (authMode != 192 && authMode != 160 && authMode != 144 && authMode != 29);
    }


    /**
     * Mirrors requestIdAuth for the NIA flow: same client type, API version and collection info,
     * but JManager's NIA builder and a different endpoint.
     */
    public static void requestNiaAuth(Object tag, NiaAuthApplResp applResp, String portraitOrBizType, String did, String refNo, String confidence, ResponseHandler<NiaAuthDataResp> responseHandler) {
        NiaIdAuthDataBean dataBean = new NiaIdAuthDataBean();
        dataBean.setClientType("sdk");
        dataBean.setApiVersion("3.2.0");
        dataBean.setCollectionInfo(buildCollectionInfo());
        dataBean.setSdkVerifInfo(new SdkVerifyInfoBean());
        String authData = JManager.getInstance().buildNiaAuthData(dataBean, applResp, portraitOrBizType, did, refNo, confidence);
        // Also sent with pre = true, to BASE_URL + "niasdkauth".
        postJson(tag, true, ApiUrls.BASE_URL + "niasdkauth", authData, NiaAuthDataResp.class, responseHandler);
    }

    /**
     * Returns 32 lowercase hex characters for the 16-byte digest, or "" if MD5 is unavailable.
     */
    public static String md5Hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(data);
            for (byte b : md5.digest()) {
                int value = 255 & b;
                // Pads single-digit values, so byte 0x05 becomes "05" rather than "5" and every
                // byte fills exactly two characters.
                if (Integer.toHexString(value).length() == 1) {
                    sb.append("0");
                    sb.append(Integer.toHexString(value));
                } else {
                    sb.append(Integer.toHexString(value));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Offsets a fix that falls inside the box tested below and leaves any other fix unchanged;
     * either way the outcome is written to locationText, not returned.
     */
    public static void convertLocation(Location location) {
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        double[] converted;
        // Only coordinates inside China's bounding box get offset
        if ((longitude < 72.004d || longitude > 137.8347d || latitude < 0.8293d || latitude > 55.8271d) ? false : true) {
            // The correction works on offsets from (105, 35), so x and y are degrees away from
            // that point.
            double x = longitude - 105.0d;
            double y = latitude - 35.0d;
            double dLat = (((x * 2.0d) + (-100.0d) + (3.0d * y) + (0.2d * y * y) + (0.1d * x * y) + (0.2d * Math.sqrt(Math.abs(x)))) + (((Math.sin((6.0d * x) * Math.PI) * 20.0d) + (Math.sin((x * 2.0d) * Math.PI) * 20.0d)) * 2.0d / 3.0d)) + (((Math.sin(Math.PI * y) * 20.0d) + (Math.sin((y / 3.0d) * Math.PI) * 40.0d)) * 2.0d / 3.0d) + (((Math.sin((y / 12.0d) * Math.PI) * 160.0d) + (Math.sin((y / 30.0d) * Math.PI) * 320.0d)) * 2.0d / 3.0d);
            double dLng = (((x + 300.0d) + (y * 2.0d) + (0.1d * x * x) + (0.1d * x * y) + (0.1d * Math.sqrt(Math.abs(x)))) + (((Math.sin((6.0d * x) * Math.PI) * 20.0d) + (Math.sin((x * 2.0d) * Math.PI) * 20.0d)) * 2.0d / 3.0d)) + (((Math.sin(Math.PI * x) * 20.0d) + (Math.sin((x / 3.0d) * Math.PI) * 40.0d)) * 2.0d / 3.0d) + (((Math.sin((x / 12.0d) * Math.PI) * 150.0d) + (Math.sin((x / 30.0d) * Math.PI) * 300.0d)) * 2.0d / 3.0d);
            double radLat = (latitude / 180.0d) * Math.PI;
            double sin = Math.sin(radLat);
            // Applies the latitude-dependent ellipsoid terms used to scale the metre offsets dLat
            // and dLng back into degrees.
            double magic = 1.0d - ((0.006693421622965943d * sin) * sin);
            double sqrtMagic = Math.sqrt(magic);
            converted =  new double[]{longitude + ((180.0d * dLng) / (((6378245.0d / sqrtMagic) * Math.cos(radLat)) * Math.PI)), latitude + ((180.0d * dLat) / ((6335552.717000426d / (magic * sqrtMagic)) * Math.PI))};
        } else {
            converted = new double[]{longitude, latitude};
        }
        // converted always holds two values here, so locationText becomes "lon,lat" from them; a
        // fix outside the box, such as (150.0, 60.0), yields "150.0,60.0".
        if (2 != converted.length) {
            locationText = location.getLongitude() + "," + location.getLatitude();
        } else {
            locationText = converted[0] + "," + converted[1];
        }
    }

    /**
     * Builds the device and app profile attached to every auth request: fixed app constants, the
     * host URL, device and network details, and the last location text.
     */
    public static CollectionInfo buildCollectionInfo() {
        CollectionInfo collectionInfo = new CollectionInfo();
        collectionInfo.setPlatform("Android");
        collectionInfo.setCloudWalkVersion(Builder.getSdkVersion());
        CollectionInfo.AppInfoBean appInfo = new CollectionInfo.AppInfoBean();
        appInfo.setAppName(getAppName());
        appInfo.setWiiauthHost(ApiUrls.BASE_URL);
        appInfo.setBuildType("release");
        appInfo.setVersionName("5.9.9");
        appInfo.setReaderVer("2030");
        appInfo.setVersionCode(String.valueOf(40));
        collectionInfo.setAppInfo(appInfo);
        CollectionInfo.PhoneInfoBean phoneInfo = new CollectionInfo.PhoneInfoBean();
        // The imei field carries ANDROID_ID, the same value getDeviceId returns.
        phoneInfo.setImei(Settings.Secure.getString(requireContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        phoneInfo.setManufacturer(Build.MANUFACTURER);
        TelephonyManager telephonyManager = (TelephonyManager) requireContext().getSystemService(Context.TELEPHONY_SERVICE);
        phoneInfo.setNetworkOperatorName(telephonyManager == null ? null : telephonyManager.getNetworkOperatorName());
        phoneInfo.setNetworkType(currentNetworkType().name());
        phoneInfo.setOsVersion("Android " + Build.VERSION.RELEASE);
        phoneInfo.setPhoneModel(Build.MODEL);
        collectionInfo.setPhoneInfo(phoneInfo);
        // Null when no location has been converted yet, for example without permission or before
        // requestLocation has run.
        collectionInfo.setLatestLocation(locationText);
        return collectionInfo;
    }

    /**
     * Measures with UNSPECIFIED in both directions, so the size is the view's natural content
     * size, unconstrained by any parent.
     */
    public static ViewSize measureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new ViewSize(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * 校验必要字段
     */
    public static boolean validateAuthRequest(AuthRequestContent request) {
        // Checks run in a fixed order and return at the first failure; most failures also
        // broadcast code 10006 with a specific message.
        boolean valid = false;
        final String certToken;
        // A null request is reported on both the main and the NIA action with code 10006, since
        // the flow cannot be known.
        if (request == null) {
            sendResult(null, 10006);
            sendNiaResult(null, 10006);
            return false;
        }
        // A business token with decode mode enabled skips every other check, including token,
        // signature and ID number.
        if (!TextUtils.isEmpty(request.getBusinessToken()) && request.isDecodeModeEnable()) {
            return true;
        }
        certToken = request.getCertToken();
        boolean hasCertToken = !TextUtils.isEmpty(certToken);
        boolean hasCertTokenSign = !TextUtils.isEmpty(request.getCertTokenSignature());
        boolean hasName = !TextUtils.isEmpty(request.getFullName());
        // 18-digit ID number checksum
        String idNum = request.getIdNum();
        // Standard 18-digit checksum: the first 17 digits are weighted, and the sum mod 11 picks
        // the expected last character, so remainder 0 expects '1' and 2 expects 'X'.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checkDigits = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        boolean isIdNumValid = false;
        if (idNum != null && !idNum.isEmpty()) {
            String trimmed = idNum.trim();
            if (trimmed.length() == 18) {
                char[] charArray = trimmed.toCharArray();
                char c = charArray[17];
                int sum = 0;
                for (int i = 0; i < 17; i++) {
                    // Each character is turned into a number by subtracting '0', so the first 17
                    // positions are expected to be digits.
                    sum += (charArray[i] - '0') * weights[i];
                }
                int remainder = sum % 11;
                // The last character is upper-cased first, so a trailing 'x' is accepted like 'X';
                // a number of any length but 18 fails.
                isIdNumValid = remainder >= 0 && Character.toUpperCase(c) == checkDigits[remainder];
            }
        }
        // Validity dates are checked for length 8 only, not for digits or real calendar values.
        boolean hasStartDate = request.getIdStartDate() != null
                ? request.getIdStartDate().length() == 8
                : false;
        boolean hasEndDate = request.getIdEndDate() != null
                ? request.getIdEndDate().length() == 8
                : false;
        // Token and signature are checked before the NIA test, so NIA modes also need both.
        if (!hasCertToken) {
            sendResult(certToken, 10006, "请输入token");
            return false;
        }
        if (!hasCertTokenSign) {
            sendResult(certToken, 10006, "请输入token签名");
            return false;
        }
        // NIA modes need no name, ID number or dates.
        if (isNiaMode(request)) {
            return true;
        }
        if (!hasName) {
            sendResult(certToken, 10006, "请输入正确的姓名");
            return false;
        }
        if (!isIdNumValid) {
            sendResult(certToken, 10006, "请输入正确的身份号码");
            return false;
        }
        // Modes 16 and 18 also need both validity dates of length 8.
        if (request.getMode() == 16 || request.getMode() == 18) {
            if (hasStartDate && hasEndDate) {
                return true;
            }
            sendResult(certToken, 10006, "请输入正确的有效期");
            return false;
        }
        if (request.getMode() == 64 || request.getMode() == 66) {
            // Mode 64 takes any operation type; mode 66 takes an empty type or one of the three
            // listed types.
            boolean supportedOperation = request.getMode() != 66 || TextUtils.isEmpty(request.getOperationType()) || "OPERATION_INPUT_LIVENESS".equals(request.getOperationType()) || "OPERATION_DECODE_TAKE_PHOTO".equals(request.getOperationType()) || "OPERATION_INPUT_TAKE_PHOTO".equals(request.getOperationType());
            if (supportedOperation) {
                // For the decode-take-photo operation only the token is needed; name and ID number
                // are not checked on this path.
                if (!TextUtils.isEmpty(request.getOperationType()) && "OPERATION_DECODE_TAKE_PHOTO".equals(request.getOperationType())) {
                    return hasCertToken;
                }
                if (hasCertToken && hasName && isIdNumValid) {
                    valid = true;
                }
            }
            return valid;
        }
        // Any mode not handled above is rejected with an unsupported-mode message; modes 64 and 66
        // that fail return false without a broadcast.
        sendResult(certToken, 10006, "暂不支持该认证模式");
        return false;
    }

    /**
     * Encodes a bitmap as JPEG bytes, lowering quality in steps of 5 while the measured size is
     * above 16384 bytes; null or zero-sized input gives an empty array.
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            // Bitmaps whose first full-quality JPEG is at most 16384 bytes skip the reduction loop
            // and are encoded once at the end.
            if (byteArrayOutputStream.toByteArray().length > 16384) {
                int quality = 100;
                while (true) {
                    int length;
                    // Size is measured by decoding the current bytes and re-encoding them at
                    // quality 100, not by the byte count just produced.
                    if (byteArrayOutputStream.toByteArray().length == 0) {
                        length = 0;
                    } else {
                        Bitmap decoded = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
                        ByteArrayOutputStream reencoded = new ByteArrayOutputStream();
                        decoded.compress(Bitmap.CompressFormat.JPEG, 100, reencoded);
                        length = reencoded.toByteArray().length;
                    }
                    // Stops once the measured size is within 16384 bytes or quality has reached 0,
                    // trying 100, 95, 90 and so on.
                    if (length <= 16384 || quality <= 0) {
                        break;
                    }
                    byteArrayOutputStream.reset();
                    quality -= 5;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                }
                // The last reduced bytes are decoded into a new bitmap, which the final
                // full-quality encode below then writes out.
                if (quality < 0) {
                    bitmap = null;
                } else {
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                }
            }
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, compressed);
            // The bitmap is recycled after encoding, so callers must not use the passed bitmap
            // afterwards, even on the short path.
            bitmap.recycle();
        }
        return compressed.toByteArray();
    }

    /**
     * Plain variant: the bean's JSON is logged and then posted with pre = false, so no
     * keyPreEncode header is added.
     */
    public static <T extends BaseResp> void postRequest(Object tag, String url, BaseBean bean, final Class<T> cls, ResponseHandler<T> httpResponseHandler) {
        String json = JsonCodec.getInstance().toJson(bean);
        AppLog.print(35, AppLog.globalTag, JsonCodec.getInstance().toJson(bean));
        postJson(tag, false, url, json, cls, httpResponseHandler);
    }

    /**
     * Reads a JSON string stored under "idAuthAppResp"; a null bundle, a missing key or a parse
     * failure gives null.
     */
    public static IDAuthApplResp getIdAuthApplResp(Bundle bundle) {
        if (bundle != null) {
            String json = bundle.getString("idAuthAppResp");
            try {
                return JsonCodec.getInstance().fromJson(json, IDAuthApplResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same as getIdAuthApplResp for any key and type; parse errors are printed and turned into
     * null.
     */
    public static <T> T getBundleObject(Bundle bundle, String key, Class<T> cls) {
        if (bundle != null) {
            String json = bundle.getString(key);
            try {
                return JsonCodec.getInstance().fromJson(json, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Shared POST path: tag labels the request, pre adds the header and the response is parsed
     * into cls before it reaches responseHandler.
     */
    public static <T extends BaseResp> void postJson(Object tag,
                                                     boolean pre,
                                                     String url,
                                                     String json,
                                                     Class<T> cls,
                                                     ResponseHandler<T> responseHandler) {
        // An empty or null body is reported right away as 10003 with null data, and no request is
        // made.
        if (TextUtils.isEmpty(json)) {
            responseHandler.onResult(null, null, 10003);
        } else {
            PostStringBuilder postString = OkHttpUtils.postString();
            // Only requests built with pre = true get the keyPreEncode: true header.
            if (pre) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("keyPreEncode", "true");
                postString.headers(headers);
            }
            // The tag is the class of the tag object, not the object itself, so all requests from
            // one class share a tag.
            postString.url(url).tag(tag.getClass()).content(json).mediaType(MediaType.parse("application/json; charset=utf-8")).build().connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000).execute(new BaseRespCallback(responseHandler, cls));
        }
    }

    /**
     * Returns the package name of the given context, not of the stored appContext.
     */
    public static String getPackageName2(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns the application's label as text, or null if the package lookup fails.
     */
    public static String getAppName() {
        String name = null;
        try {
            PackageManager packageManager = requireContext().getPackageManager();
            // The cast to String assumes the label is a plain String.
            name = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(requireContext().getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Each character is an uppercase letter, a lowercase letter or a digit, with equal chance; a
     * new SecureRandom is made for each call.
     */
    public static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // charClass 0 adds an uppercase letter, 1 a lowercase letter and 2 a digit from 0 to
            // 9.
            int charClass = random.nextInt(3);
            if (charClass != 0) {
                if (charClass != 1) {
                    if (charClass == 2) {
                        sb.append(random.nextInt(10));
                    }
                } else {
                    // nextDouble() * 25 + 97 lies in [97, 122), and rounding gives 'a' to 'z'; the
                    // end letters come up half as often as the others.
                    sb.append((char) (int) Math.round(random.nextDouble() * 25.0d + 97.0d));
                }
            } else {
                sb.append((char) (int) Math.round(random.nextDouble() * 25.0d + 65.0d));
            }
        }
        return sb.toString();
    }

    /**
     * Copies decoded card fields into an entity, stripping spaces from each; every field must be
     * non-null or the call throws.
     */
    public static IdInfoEntity buildIdInfo(DecodeResult decodeResult) {
        IdInfoEntity idInfo = new IdInfoEntity();
        // Address, department and name are trimmed before spaces are removed; the other fields
        // only lose plain spaces.
        idInfo.setAddress(removeSpaces(decodeResult.address.trim()));
        idInfo.setBirthDate(removeSpaces(decodeResult.birthDate));
        idInfo.setDepartment(removeSpaces(decodeResult.department.trim()));
        idInfo.setFullName(removeSpaces(decodeResult.fullName.trim()));
        idInfo.setIdStartDate(removeSpaces(decodeResult.idStartDate));
        idInfo.setIdEndDate(removeSpaces(decodeResult.idEndDate));
        idInfo.setIdNum(removeSpaces(decodeResult.idNum));
        idInfo.setNation(removeSpaces(decodeResult.nation));
        idInfo.setSex(removeSpaces(decodeResult.sex));
        return idInfo;
    }

    /**
     * Fixed message per return code, used by the send* methods whenever no message is given;
     * unknown codes get a generic text.
     */
    public static String errorMessage(int retCode) {
        switch (retCode) {
            case 4101:
                return "身份认证不通过";
            case 4102:
                return "不支持的认证模式";
            case 4103:
                return "身份认证服务异常";
            case 4104:
                return "认证接口调用超时";
            case 4109:
                return "非库内人员：该人员身份信息未收录，无法完成身份认证";
            case 10000:
                return "认证完成，该结果仅代表认证流程结束";
            case 10001:
                return "认证失败，未知异常";
            case 10002:
                return "人脸识别失败，请重新采集";
            case 10003:
                return "数据解析错误，请联系相关技术人员";
            case 10004:
                return "网络错误，失去网络连接";
            case 10005:
                return "用户主动退出，流程中断";
            case 10006:
                return "请确认身份信息、认证模式、token、token签名是否正确";
            case 10007:
                return "认证失败，网证相关错误";
            case 10008:
                return "未授予摄像头权限，请授权后再认证";
            case 10009:
                return "未授予地理位置权限，请授权后再认证";
            case 10010:
                return "未授予蓝牙权限，请授权后继续操作";
            case 10011:
                return "活体检测授权未通过";
            default:
                return "其他错误，详细信息请对照SDK接入说明文档";
        }
    }

}
