/*
 * Static entry points and constants for the SDK's older intent-based API. The launch methods put
 * the request under the getKeyRequest key and start an entry activity without animation. The
 * filter methods and action getters expose the broadcast actions that results are expected to
 * arrive on, while getKeyResult and getKeyDecodeResult name the extras to read. The SDK version
 * and the base host are also served from here.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.AuthEntryGaAuthActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;

import app.net.api.ApiUrls;

public class WaUtils {
    /**
     * WIIAuth广播Action。有此Action的广播是WIIAuth的广播
     */
    private static String WA_RECEIVER_ACTION = "cn.obdavio.sdk.android.WIIAUTH";

    /**
     * Second action, added alongside WA_RECEIVER_ACTION by getWaIntentFilter so one receiver gets
     * both kinds of result.
     */
    private static String WA_RECEIVER_ACTION_DECODE = "cn.obdavio.sdk.android.WIIAUTH_DECODE";

    /**
     * Kept apart from the other two actions; only getWaNiaIntentFilter registers it.
     */
    private static String WA_NIA_RECEIVER_ACTION = "cn.obdavio.sdk.android.NIAWIIAUTH";

    /**
     * 发起认证请求。请求参数为{@link AuthRequestContent}对象，该对象中包含认证参数。
     *
     * @param context 发起的上下文
     * @param request AuthRequestContent对象
     */
    @Deprecated
    public static void launchAuth(final Context context, final AuthRequestContent request) {
        Bundle bundle = new Bundle();
        // The request travels as a Parcelable, so AuthRequestContent must implement Parcelable.
        bundle.putParcelable(getKeyRequest(), request);

        Intent intent = new Intent(context, AuthEntryActivity.class);
        // setFlags replaces every flag on the intent, so no animation is the only flag set here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Deprecated
    public static void launchDecode(final Context context, final AuthRequestContent request) {
        // Builds the same intent as launchAuth; the same activity receives the request under the
        // same key.
        Bundle bundle = new Bundle();
        bundle.putParcelable(getKeyRequest(), request);

        Intent intent = new Intent(context, AuthEntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动GA认证页面
     *
     * @param context 上下文
     * @param decodeResult 解码字符串
     */
    @Deprecated
    public static void launchGaAuth(final Context context, String decodeResult) {
        Bundle bundle = new Bundle();
        // Reuses the request key but stores a String rather than a Parcelable, so the receiving
        // activity must read it as a String.
        bundle.putString(getKeyRequest(), decodeResult);

        Intent intent = new Intent(context, AuthEntryGaAuthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 获取广播过滤器
     * @return IntentFilter 广播过滤器
     */
    @Deprecated
    public static IntentFilter getWaIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getWaReceiverAction());
        intentFilter.addAction(getWaReceiverActionDecode());
        return intentFilter;
    }
    public static String getWaSdkVersion(){
        // Hard-coded, so it must be updated by hand with each release.
        return "5.9.9";
    }

    /**
     * 获取广播过滤器
     * @return IntentFilter 广播过滤器
     */
    @Deprecated
    public static IntentFilter getWaNiaIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getWaNiaReceiverAction());
        return intentFilter;
    }

    /**
     * 获取认证结果的Key。从Intent取出结果数据时，以此Key为键。
     * @return String key
     */
    @Deprecated
    public static String getKeyResult(){
        return "authResultContent";
    }

    /**
     * 获取发起认证请求参数Key，做bundle参数是请用此key
     *
     * @return String key
     */
    @Deprecated
    public static String getKeyRequest(){
        return "authRequestContent";
    }

    @Deprecated
    public static String getKeyDecodeResult(){
        return "decodeResult";
    }

    @Deprecated
    public static String getWaReceiverAction() {
        return WA_RECEIVER_ACTION;
    }

    @Deprecated
    public static String getWaReceiverActionDecode() {
        return WA_RECEIVER_ACTION_DECODE;
    }

    @Deprecated
    public static String getWaNiaReceiverAction() {
        return WA_NIA_RECEIVER_ACTION;
    }

    public static String getWaHOST() {
        // Delegates to the network module's constant, so the host is fixed at build time there.
        return ApiUrls.BASE_URL;
    }
}
