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


public final class AuthUtils {

    public static String locationText;

    public static LocalBroadcastManager broadcastHub;

    public static Context appContext;

    public static LocationUpdateListener locationUpdateListener;

    public static LocationListenerHolder locationListenerHolder;

    public static LocationManager locationManager;


    public static byte[] concatBytes(byte[] byteArr1, byte[] byteArr2, int i, int i2) {
        byte[] bArr = new byte[(byteArr1.length + i2) - i];
        System.arraycopy(byteArr1, 0, bArr, 0, byteArr1.length);
        System.arraycopy(byteArr2, i, bArr, byteArr1.length, i2);
        return bArr;
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        broadcastHub = LocalBroadcastManager.getInstance(appContext);
        InitRegistry.register(null, new SdkInitializer());
        AppLog.setLogSwitch(true);
        AppLog.setConsoleSwitch(false);
        if (AppLog.isBlank("tsWZ")) {
            AppLog.globalTag = "";
            AppLog.setTagBlank(true);
        } else {
            AppLog.globalTag = "tsWZ";
            AppLog.setTagBlank(false);
        }
        AppLog.setLogHeadSwitch(false);
        AppLog.setFileSwitch(WiiAuthConfig.isSdkLogFileMode());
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
        AppLog.consoleFilter = 2;
        AppLog.fileFilter = 7;
        AppLog.stackDeep = 1;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.interceptors().add(new EncryptRequestInterceptor());
        builder.interceptors().add(new DecryptResponseInterceptor());
        // A run against the auth server stand-in names it in the setting "auth.server".
        AuthServerInterceptor toAuthServer = AuthServerInterceptor.fromSetting();
        if (toAuthServer != null) {
            builder.interceptors().add(toAuthServer);
        }
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
        OkHttpClient okHttpClient = builder.build();
        OkHttpUtils.initClient(okHttpClient, false);
        AppLog.debug(appContext.getPackageName());
        if (Build.VERSION.SDK_INT > 27) {
            try {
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

    public static boolean isMethodAllowed(String str) {
        return isBodyMethod(str) || str.equals("OPTIONS") || str.equals("DELETE") || str.equals("PROPFIND") || str.equals("MKCOL") || str.equals("LOCK");
    }

    public static boolean isBodyMethod(String str) {
        return str.equals("POST") || str.equals("PUT") || str.equals("PATCH") || str.equals("PROPPATCH") || str.equals("REPORT");
    }

    public static boolean isSpecialVendor() {
        String lowerCase = Build.MANUFACTURER.toLowerCase();
        return lowerCase.contains("vivo") || lowerCase.contains("oppo") || lowerCase.contains("meizu");
    }

    @SuppressLint("MissingPermission")
    public static void stopLocationUpdates() {
        if (locationManager != null) {
            LocationUpdateListener locationUpdateListener2 = locationUpdateListener;
            if (locationUpdateListener2 != null) {
                locationManager.removeUpdates(locationUpdateListener2);
                locationUpdateListener = null;
            }
            locationManager = null;
        }
        if (locationListenerHolder != null) {
            locationListenerHolder = null;
        }
    }

    public static String bytesToHex(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bArr) {
            sb.append(String.format(Locale.CHINA, "%02x", Integer.valueOf(b & 255)));
        }
        return sb.toString();
    }

    public static NetworkType currentNetworkType() {
        NetworkType networkType = NetworkType.NETWORK_NO;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) ? networkType : activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? activeNetworkInfo.getSubtype() == 13 ? NetworkType.NETWORK_4G : activeNetworkInfo.getSubtype() == 18 ? NetworkType.NETWORK_4G : activeNetworkInfo.getSubtype() == 8 ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == 10 ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == 9 ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == 3 ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == 15 ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == 14 ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == 5 ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == 6 ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == 12 ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == 17 ? NetworkType.NETWORK_3G : activeNetworkInfo.getSubtype() == 1 ? NetworkType.NETWORK_2G : activeNetworkInfo.getSubtype() == 4 ? NetworkType.NETWORK_2G : activeNetworkInfo.getSubtype() == 2 ? NetworkType.NETWORK_2G : activeNetworkInfo.getSubtype() == 7 ? NetworkType.NETWORK_2G : activeNetworkInfo.getSubtype() == 11 ? NetworkType.NETWORK_2G : activeNetworkInfo.getSubtype() == 16 ? NetworkType.NETWORK_2G : (activeNetworkInfo.getSubtypeName().equalsIgnoreCase("TD-SCDMA") || activeNetworkInfo.getSubtypeName().equalsIgnoreCase("WCDMA") || activeNetworkInfo.getSubtypeName().equalsIgnoreCase("CDMA2000")) ? NetworkType.NETWORK_3G : NetworkType.NETWORK_UNKNOWN : NetworkType.NETWORK_UNKNOWN;
    }

    public static int resolveVerifyRes(int i) {
        switch (i) {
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

    public static String buildUrl(HttpUrl address) {
        String path = address.encodedPath();
        String query = address.query();
        return query != null ? path + "?" + query : path;
    }

    public static byte[] prefixWithLength(int i, byte[] bArr) {
        byte[] bArr2 = {(byte) (i & 255), (byte) ((i & 65280) >> 8)};
        byte[] bArr3 = new byte[bArr.length + 2];
        System.arraycopy(bArr2, 0, bArr3, 0, 2);
        System.arraycopy(bArr, 0, bArr3, 2, bArr.length);
        return bArr3;
    }

    public static void sendLvdtResult(String str, int i, String str2) {
        AppLog.debug("sendResult2Receiver: " + i + "\t: " + str + "\t: " + str2);
        LvdtResultContent lVDTResultContent = new LvdtResultContent();
        lVDTResultContent.setCertToken(str);
        lVDTResultContent.setRetCode(i);
        lVDTResultContent.setRetMessage(TextUtils.isEmpty(str2) ? errorMessage(i) : str2);
        Bundle bundle = new Bundle();
        bundle.putParcelable("lvdtResultContent", lVDTResultContent);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.LVDTWIIAUTH");
        intent.putExtras(bundle);
        broadcastHub.sendBroadcast(intent);
    }

    public static void sendNiaResult(String str, int i) {
        AppLog.debug("sendNiaResult2Receiver: " + i + "\t: " + str);
        AuthResultContent nIAAuthResultContent = new AuthResultContent();
        nIAAuthResultContent.setCertToken(str);
        nIAAuthResultContent.setRetCode(i);
        nIAAuthResultContent.setRetMessage(errorMessage(i));
        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent", nIAAuthResultContent);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.NIAWIIAUTH");
        intent.putExtras(bundle);
        broadcastHub.sendBroadcast(intent);
    }

    public static void requestLocation(Context context) {
        if (context == null || PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationListenerImpl locationListenerImpl = new LocationListenerImpl();
            Location location;
            String providerName;
            locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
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
            providerName = locationManager.getBestProvider(criteria, true);
            if (!TextUtils.isEmpty(providerName)) {
                location = locationManager.getLastKnownLocation(providerName);
                if (location != null) {
                    convertLocation(location);
                }
                if (locationUpdateListener == null)
                    locationUpdateListener = new LocationUpdateListener();
                locationManager.requestLocationUpdates(providerName, 0, 0, locationUpdateListener);
            }
        }
    }

    public static void requestIdAuth(Object obj, IDAuthApplResp iDAuthApplResp, String str, String str2, String str3, String str4, ResponseHandler<IDAuthDataResp> responseHandler) {
        IDAuthDataBean iDAuthDataBean = new IDAuthDataBean();
        iDAuthDataBean.setClientType("sdk");
        iDAuthDataBean.setApiVersion("3.2.0");
        iDAuthDataBean.setCollectionInfo(buildCollectionInfo());
        iDAuthDataBean.setSdkVerifInfo(new SdkVerifyInfoBean());
        String authData = JManager.getInstance().buildIdAuthData(iDAuthDataBean, iDAuthApplResp, str, str2, str3, str4);
        postJson(obj, true, ApiUrls.BASE_URL + "sdkauth", authData, IDAuthDataResp.class, responseHandler);
        String altBaseUrl = ApiUrls.BASE_URL;
    }

    public static void sendNiaResult(String str, int i, String str2) {
        AppLog.debug("sendNiaResult2Receiver: " + i + "\t: " + str + "\t: " + str2);
        AuthResultContent nIAAuthResultContent = new AuthResultContent();
        nIAAuthResultContent.setCertToken(str);
        nIAAuthResultContent.setRetCode(i);
        nIAAuthResultContent.setRetMessage(TextUtils.isEmpty(str2) ? errorMessage(i) : str2);
        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent", nIAAuthResultContent);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.NIAWIIAUTH");
        intent.putExtras(bundle);
        broadcastHub.sendBroadcast(intent);
    }

    public static boolean deleteFile(String str) {
        boolean z = false;
        try {
            File file = new File(str);
            if (file.exists()) {
                z = file.delete();
            } else {
                z = true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return z;
    }

    public static void sendDecodeResult(int i, String str, IdInfoEntity idInfoEntity) {
        AppLog.debug("sendDecodeResult2Receiver: " + str);
        DecodeResultContent decodeInfoContent = new DecodeResultContent();
        decodeInfoContent.setRetCode(i);
        decodeInfoContent.setRetMessage(TextUtils.isEmpty(str) ? errorMessage(i) : str);
        decodeInfoContent.setIdInfoEntity(idInfoEntity);
        Bundle bundle = new Bundle();
        bundle.putParcelable("decodeResult", decodeInfoContent);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.WIIAUTH_DECODE");
        intent.putExtras(bundle);
        broadcastHub.sendBroadcast(intent);
    }

    public static boolean isIdAuthMode(AuthRequestContent wBAuthRequestContent) {
        return wBAuthRequestContent.getMode() == 18 ||
                wBAuthRequestContent.getMode() == 66 ||
                wBAuthRequestContent.getMode() == 64 ||
                wBAuthRequestContent.getMode() == 16;
    }

    public static void simulateTap(View view) {
        long uptimeMillis = SystemClock.uptimeMillis();
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        view.dispatchTouchEvent(MotionEvent.obtain(uptimeMillis, uptimeMillis, 0, (float) (iArr[0] + 5), (float) (iArr[1] + 5), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(uptimeMillis, uptimeMillis, 1, (float) (iArr[0] + 5), (float) (iArr[1] + 5), 0));
    }

    public static <T extends BaseGaAuthData> void postGaRequest(Object obj, String str, BaseBean wBBaseBean, Class<T> cls, ResponseHandler<T> responseHandler) {
        StringBuilder sb = new StringBuilder();
        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
        String json = JsonCodec.getInstance().toJson((Object) wBBaseBean);
        String jsonForLog = JsonCodec.getInstance().toJson((Object) wBBaseBean);
        AppLog.print(35, AppLog.globalTag, jsonForLog);
        String randomString = randomString(16);
        BaseGaAuthBean baseGaAuthBean = new BaseGaAuthBean();
        try {
            baseGaAuthBean.setClientId("YOUR_CLIENT_ID");
            baseGaAuthBean.setRequestId(randomString(32));
            baseGaAuthBean.setTimestamp(System.currentTimeMillis());
            baseGaAuthBean.setAesKey(Base64.encodeToString(JManager.getInstance().encryptAesKey(randomString.getBytes()), 2));
            SecretKeySpec secretKeySpec = new SecretKeySpec(randomString.getBytes(), "AES");
            Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
            instance.init(1, secretKeySpec);
            baseGaAuthBean.setData(Base64.encodeToString(instance.doFinal(json.getBytes(StandardCharsets.UTF_8)), 2));
            sb.append("aesKey" + "=" + baseGaAuthBean.getAesKey() + "&" + "clientId" + "=" + baseGaAuthBean.getClientId() + "&" + "data" + "=" + baseGaAuthBean.getData() + "&" + "requestId" + "=" + baseGaAuthBean.getRequestId() + "&" + "timestamp" + "=" + baseGaAuthBean.getTimestamp() + "&");
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            baseGaAuthBean.setSign(Base64.encodeToString(JManager.getInstance().sign(sb.toString().getBytes()), 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(str).tag(obj).content(JsonCodec.getInstance().toJson(baseGaAuthBean)).mediaType(MediaType.parse("application/json; charset=utf-8")).build().connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000).execute(new GenericJsonCallback(randomString, cls, responseHandler));
    }

    public static boolean copyFile(String str, String str2, String str3) {
        boolean z = false;
        File file = new File(str + File.separator + str3);
        if (!file.exists() || !file.canRead()) {
            return false;
        }
        File file2 = new File(str2);
        if (file2.exists() || file2.mkdirs()) {
            File file3 = new File(file2 + File.separator + str3);
            if (file3.exists()) {
                if (!file3.delete()) {
                    AppLog.debug("copy to target file delete fail");
                }
            } else {
                try {
                    if (!file3.createNewFile()) {
                        AppLog.debug("create new to target file fail");
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                FileOutputStream fileOutputStream = new FileOutputStream(file3);
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                fileOutputStream.flush();
                fileInputStream.close();
                fileOutputStream.close();
                return true;
            } catch (IOException e2) {
                e2.printStackTrace();
                return z;
            }
        } else {
            AppLog.debug("create new to target file fail");
            return false;
        }
    }

    public static void sendResult(String str, int i) {
        AppLog.debug("sendResult2Receiver: " + i + "\t: " + str);
        AuthResultContent authResultContent = new AuthResultContent();
        authResultContent.setCertToken(str);
        authResultContent.setRetCode(i);
        authResultContent.setRetMessage(errorMessage(i));
        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent", authResultContent);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.WIIAUTH");
        intent.putExtras(bundle);
        broadcastHub.sendBroadcast(intent);
    }

    public static void sendResult(String str, int i, String str2) {
        AppLog.debug("sendResult2Receiver: " + i + "\t: " + str + "\t: " + str2);
        AuthResultContent authResultContent = new AuthResultContent();
        authResultContent.setCertToken(str);
        authResultContent.setRetCode(i);
        authResultContent.setRetMessage(TextUtils.isEmpty(str2) ? errorMessage(i) : str2);
        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent", authResultContent);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.WIIAUTH");
        intent.putExtras(bundle);
        broadcastHub.sendBroadcast(intent);
    }

    public static int resolveDetectRes(String str, int i) {
        switch (i) {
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
                return str.equals("cloudWalk") ? R.string.wa_ver_env_fail_msg : R.string.wa_drabelio_detect_fail;
        }
    }

    public static Context requireContext() {
        if (appContext == null) {
            Process.killProcess(Process.myPid());
        }
        return appContext;
    }

    public static boolean isNiaMode(AuthRequestContent wBAuthRequestContent) {
        return wBAuthRequestContent.getMode() == 144 ||
                wBAuthRequestContent.getMode() == 146 ||
                wBAuthRequestContent.getMode() == 160 ||
                wBAuthRequestContent.getMode() == 162 ||
                wBAuthRequestContent.getMode() == 192 ||
                wBAuthRequestContent.getMode() == 194;
    }

    public static String removeSpaces(String str) {
        return str.replace(" ", "");
    }

    public static String getAppSignature(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            return md5Hex(packageInfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isLiveTypeSupported(int i) {
        if ("carryPortrait".equals(WiiAuthConfig.getLiveType())) {
            return false;
        }
        return (i != 64 && i != 16) && (i != 192 && i != 160 && i != 144 && i != 29);
    }


    public static void requestNiaAuth(Object obj, NiaAuthApplResp nIAAuthApplResp, String str, String str2, String str3, String str4, ResponseHandler<NiaAuthDataResp> responseHandler) {
        NiaIdAuthDataBean nIADataBean = new NiaIdAuthDataBean();
        nIADataBean.setClientType("sdk");
        nIADataBean.setApiVersion("3.2.0");
        nIADataBean.setCollectionInfo(buildCollectionInfo());
        nIADataBean.setSdkVerifInfo(new SdkVerifyInfoBean());
        String authData = JManager.getInstance().buildNiaAuthData(nIADataBean, nIAAuthApplResp, str, str2, str3, str4);
        postJson(obj, true, ApiUrls.BASE_URL + "niasdkauth", authData, NiaAuthDataResp.class, responseHandler);
    }

    public static String md5Hex(byte[] bArr) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.reset();
            instance.update(bArr);
            for (byte b : instance.digest()) {
                int i = 255 & b;
                if (Integer.toHexString(i).length() == 1) {
                    sb.append("0");
                    sb.append(Integer.toHexString(i));
                } else {
                    sb.append(Integer.toHexString(i));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static void convertLocation(Location location) {
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        double[] dArr;
        // Only coordinates inside China's bounding box get offset
        if ((longitude < 72.004d || longitude > 137.8347d || latitude < 0.8293d || latitude > 55.8271d) ? false : true) {
            double d = longitude - 105.0d;
            double d2 = latitude - 35.0d;
            double sqrt = (((d * 2.0d) + (-100.0d) + (3.0d * d2) + (0.2d * d2 * d2) + (0.1d * d * d2) + (0.2d * Math.sqrt(Math.abs(d)))) + (((Math.sin((6.0d * d) * 3.141592653589793d) * 20.0d) + (Math.sin((d * 2.0d) * 3.141592653589793d) * 20.0d)) * 2.0d / 3.0d)) + (((Math.sin(3.141592653589793d * d2) * 20.0d) + (Math.sin((d2 / 3.0d) * 3.141592653589793d) * 40.0d)) * 2.0d / 3.0d) + (((Math.sin((d2 / 12.0d) * 3.141592653589793d) * 160.0d) + (Math.sin((d2 / 30.0d) * 3.141592653589793d) * 320.0d)) * 2.0d / 3.0d);
            double sqrt2 = (((d + 300.0d) + (d2 * 2.0d) + (0.1d * d * d) + (0.1d * d * d2) + (0.1d * Math.sqrt(Math.abs(d)))) + (((Math.sin((6.0d * d) * 3.141592653589793d) * 20.0d) + (Math.sin((d * 2.0d) * 3.141592653589793d) * 20.0d)) * 2.0d / 3.0d)) + (((Math.sin(3.141592653589793d * d) * 20.0d) + (Math.sin((d / 3.0d) * 3.141592653589793d) * 40.0d)) * 2.0d / 3.0d) + (((Math.sin((d / 12.0d) * 3.141592653589793d) * 150.0d) + (Math.sin((d / 30.0d) * 3.141592653589793d) * 300.0d)) * 2.0d / 3.0d);
            double d3 = (latitude / 180.0d) * 3.141592653589793d;
            double sin = Math.sin(d3);
            double d4 = 1.0d - ((0.006693421622965943d * sin) * sin);
            double sqrt3 = Math.sqrt(d4);
            dArr =  new double[]{longitude + ((180.0d * sqrt2) / (((6378245.0d / sqrt3) * Math.cos(d3)) * 3.141592653589793d)), latitude + ((180.0d * sqrt) / ((6335552.717000426d / (d4 * sqrt3)) * 3.141592653589793d))};
        } else {
            dArr = new double[]{longitude, latitude};
        }
        if (2 != dArr.length) {
            locationText = location.getLongitude() + "," + location.getLatitude();
        } else {
            locationText = dArr[0] + "," + dArr[1];
        }
    }

    public static CollectionInfo buildCollectionInfo() {
        CollectionInfo wBCollectionInfo = new CollectionInfo();
        wBCollectionInfo.setPlatform("Android");
        wBCollectionInfo.setCloudWalkVersion(Builder.getSdkVersion());
        CollectionInfo.AppInfoBean wBAppInfoBean = new CollectionInfo.AppInfoBean();
        wBAppInfoBean.setAppName(getAppName());
        wBAppInfoBean.setWiiauthHost(ApiUrls.BASE_URL);
        wBAppInfoBean.setBuildType("release");
        wBAppInfoBean.setVersionName("5.9.9");
        wBAppInfoBean.setReaderVer("2030");
        wBAppInfoBean.setVersionCode(String.valueOf(40));
        wBCollectionInfo.setAppInfo(wBAppInfoBean);
        CollectionInfo.PhoneInfoBean wBPhoneInfoBean = new CollectionInfo.PhoneInfoBean();
        wBPhoneInfoBean.setImei(Settings.Secure.getString(requireContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        wBPhoneInfoBean.setManufacturer(Build.MANUFACTURER);
        TelephonyManager telephonyManager = (TelephonyManager) requireContext().getSystemService(Context.TELEPHONY_SERVICE);
        wBPhoneInfoBean.setNetworkOperatorName(telephonyManager == null ? null : telephonyManager.getNetworkOperatorName());
        wBPhoneInfoBean.setNetworkType(currentNetworkType().name());
        wBPhoneInfoBean.setOsVersion("Android " + Build.VERSION.RELEASE);
        wBPhoneInfoBean.setPhoneModel(Build.MODEL);
        wBCollectionInfo.setPhoneInfo(wBPhoneInfoBean);
        wBCollectionInfo.setLatestLocation(locationText);
        return wBCollectionInfo;
    }

    public static ViewSize measureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new ViewSize(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * 校验必要字段
     */
    public static boolean validateAuthRequest(AuthRequestContent wBAuthRequestContent) {
        boolean z = false;
        final String certToken;
        if (wBAuthRequestContent == null) {
            sendResult(null, 10006);
            sendNiaResult(null, 10006);
            return false;
        }
        if (!TextUtils.isEmpty(wBAuthRequestContent.getBusinessToken()) && wBAuthRequestContent.isDecodeModeEnable()) {
            return true;
        }
        certToken = wBAuthRequestContent.getCertToken();
        boolean hasCertToken = !TextUtils.isEmpty(certToken);
        boolean hasCertTokenSign = !TextUtils.isEmpty(wBAuthRequestContent.getCertTokenSignature());
        boolean hasName = !TextUtils.isEmpty(wBAuthRequestContent.getFullName());
        // 18-digit ID number checksum
        String idNum = wBAuthRequestContent.getIdNum();
        int[] iArr = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] cArr = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        boolean isIdNumValid = false;
        if (idNum != null && !idNum.isEmpty()) {
            String trimmed = idNum.trim();
            if (trimmed.length() == 18) {
                char[] charArray = trimmed.toCharArray();
                char c = charArray[17];
                int sum = 0;
                for (int i2 = 0; i2 < 17; i2++) {
                    sum += (charArray[i2] - '0') * iArr[i2];
                }
                int i3 = sum % 11;
                isIdNumValid = i3 >= 0 && Character.toUpperCase(c) == cArr[i3];
            }
        }
        boolean startsWith = wBAuthRequestContent.getIdStartDate() != null
                ? wBAuthRequestContent.getIdStartDate().length() == 8
                : false;
        boolean endsWith = wBAuthRequestContent.getIdEndDate() != null
                ? wBAuthRequestContent.getIdEndDate().length() == 8
                : false;
        if (!hasCertToken) {
            sendResult(certToken, 10006, "请输入token");
            return false;
        }
        if (!hasCertTokenSign) {
            sendResult(certToken, 10006, "请输入token签名");
            return false;
        }
        if (isNiaMode(wBAuthRequestContent)) {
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
        if (wBAuthRequestContent.getMode() == 16 || wBAuthRequestContent.getMode() == 18) {
            if (startsWith && endsWith) {
                return true;
            }
            sendResult(certToken, 10006, "请输入正确的有效期");
            return false;
        }
        if (wBAuthRequestContent.getMode() == 64 || wBAuthRequestContent.getMode() == 66) {
            boolean supportedOperation = wBAuthRequestContent.getMode() != 66 || TextUtils.isEmpty(wBAuthRequestContent.getOperationType()) || "OPERATION_INPUT_LIVENESS".equals(wBAuthRequestContent.getOperationType()) || "OPERATION_DECODE_TAKE_PHOTO".equals(wBAuthRequestContent.getOperationType()) || "OPERATION_INPUT_TAKE_PHOTO".equals(wBAuthRequestContent.getOperationType());
            if (supportedOperation) {
                if (!TextUtils.isEmpty(wBAuthRequestContent.getOperationType()) && "OPERATION_DECODE_TAKE_PHOTO".equals(wBAuthRequestContent.getOperationType())) {
                    return hasCertToken;
                }
                if (hasCertToken && hasName && isIdNumValid) {
                    z = true;
                }
            }
            return z;
        }
        sendResult(certToken, 10006, "暂不支持该认证模式");
        return false;
    }

    public static byte[] compressBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            if (byteArrayOutputStream.toByteArray().length > 16384) {
                int i = 100;
                while (true) {
                    int length;
                    if (byteArrayOutputStream.toByteArray().length == 0) {
                        length = 0;
                    } else {
                        Bitmap decoded = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
                        ByteArrayOutputStream reencoded = new ByteArrayOutputStream();
                        decoded.compress(Bitmap.CompressFormat.JPEG, 100, reencoded);
                        length = reencoded.toByteArray().length;
                    }
                    if (length <= 16384 || i <= 0) {
                        break;
                    }
                    byteArrayOutputStream.reset();
                    i -= 5;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, i, byteArrayOutputStream);
                }
                if (i < 0) {
                    bitmap = null;
                } else {
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                }
            }
        }
        ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream2);
            bitmap.recycle();
        }
        return byteArrayOutputStream2.toByteArray();
    }

    public static <T extends BaseResp> void postRequest(Object tag, String url, BaseBean wBBaseBean, final Class<T> cls, ResponseHandler<T> httpResponseHandler) {
        String json = JsonCodec.getInstance().toJson(wBBaseBean);
        String json2 = JsonCodec.getInstance().toJson(wBBaseBean);
        AppLog.print(35, AppLog.globalTag, json2);
        postJson(tag, false, url, json, cls, httpResponseHandler);
    }

    public static IDAuthApplResp getIdAuthApplResp(Bundle bundle) {
        if (bundle != null) {
            String string = bundle.getString("idAuthAppResp");
            try {
                return JsonCodec.getInstance().fromJson(string, IDAuthApplResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> T getBundleObject(Bundle bundle, String str, Class<T> cls) {
        if (bundle != null) {
            String string = bundle.getString(str);
            try {
                return JsonCodec.getInstance().fromJson(string, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T extends BaseResp> void postJson(Object obj,
                                                     boolean pre,
                                                     String str,
                                                     String str2,
                                                     Class<T> cls,
                                                     ResponseHandler<T> responseHandler) {
        if (TextUtils.isEmpty(str2)) {
            responseHandler.onResult(null, null, 10003);
        } else {
            PostStringBuilder postString = OkHttpUtils.postString();
            if (pre) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("keyPreEncode", "true");
                postString.headers(hashMap);
            }
            postString.url(str).tag(obj.getClass()).content(str2).mediaType(MediaType.parse("application/json; charset=utf-8")).build().connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000).execute(new BaseRespCallback(responseHandler, cls));
        }
    }

    public static String getPackageName2(Context context) {
        return context.getPackageName();
    }

    public static String getAppName() {
        String name = null;
        try {
            PackageManager packageManager = requireContext().getPackageManager();
            name = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(requireContext().getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String randomString(int i) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i2 = 0; i2 < i; i2++) {
            int nextInt = random.nextInt(3);
            if (nextInt != 0) {
                if (nextInt != 1) {
                    if (nextInt == 2) {
                        sb.append(random.nextInt(10));
                    }
                } else {
                    sb.append((char) (int) Math.round(random.nextDouble() * 25.0d + 97.0d));
                }
            } else {
                sb.append((char) (int) Math.round(random.nextDouble() * 25.0d + 65.0d));
            }
        }
        return sb.toString();
    }

    public static IdInfoEntity buildIdInfo(DecodeResult decodeResult) {
        IdInfoEntity iDInfoEntity = new IdInfoEntity();
        iDInfoEntity.setAddress(removeSpaces(decodeResult.address.trim()));
        iDInfoEntity.setBirthDate(removeSpaces(decodeResult.birthDate));
        iDInfoEntity.setDepartment(removeSpaces(decodeResult.department.trim()));
        iDInfoEntity.setFullName(removeSpaces(decodeResult.fullName.trim()));
        iDInfoEntity.setIdStartDate(removeSpaces(decodeResult.idStartDate));
        iDInfoEntity.setIdEndDate(removeSpaces(decodeResult.idEndDate));
        iDInfoEntity.setIdNum(removeSpaces(decodeResult.idNum));
        iDInfoEntity.setNation(removeSpaces(decodeResult.nation));
        iDInfoEntity.setSex(removeSpaces(decodeResult.sex));
        return iDInfoEntity;
    }

    public static String errorMessage(int i) {
        switch (i) {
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
