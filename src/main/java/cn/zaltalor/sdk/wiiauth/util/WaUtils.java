/*
 * Holds the broadcast actions, bundle keys, version string and server host that the SDK shares,
 * and starts its entry activities. Each launch method puts the request into a Bundle under the
 * same request key and starts the target activity without a transition animation, so the receiving
 * activity must read it back with that key.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.zaltalor.sdk.wiiauth.activities.AuthEntryActivity;
import cn.zaltalor.sdk.wiiauth.activities.ga_auth.AuthEntryGaAuthActivity;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;

public class WaUtils {
    private WaUtils() { }

    public static String getWaReceiverAction() {
        return "cn.zaltalor.sdk.android.WIIAUTH";
    }

    public static String getWaReceiverActionDecode() {
        return "cn.zaltalor.sdk.android.WIIAUTH_DECODE";
    }

    public static String getWaNiaReceiverAction() {
        return "cn.zaltalor.sdk.android.NIAWIIAUTH";
    }

    public static String getWaSdkVersion() {
        return "5.8.7";
    }

    public static String getKeyRequest() {
        return "authRequestContent";
    }

    public static String getKeyResult() {
        return "authResultContent";
    }

    public static String getKeyDecodeResult() {
        return "decodeResult";
    }

    public static String getWaHOST() {
        return "https://rz.obdavio.gov.cn/enc/apiauth/";
    }


    /**
     * Both the auth and decode actions are added, so one receiver registered with this filter gets
     * intents for both and must check the action to tell them apart.
     */
    public static IntentFilter getWaIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getWaReceiverAction());
        intentFilter.addAction(getWaReceiverActionDecode());
        return intentFilter;
    }

    /**
     * This action is kept in its own filter, so it reaches only receivers registered with this
     * one.
     */
    public static IntentFilter getWaNiaIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getWaNiaReceiverAction());
        return intentFilter;
    }

    public static void launchAuth(Context ctx, AuthRequestContent content) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(getKeyRequest(), content);

        Intent intent = new Intent(ctx, AuthEntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * Builds exactly the same intent as launchAuth, so any difference between the two flows has to
     * come from the content passed in.
     */
    public static void launchDecode(Context ctx, AuthRequestContent content) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(getKeyRequest(), content);

        Intent intent = new Intent(ctx, AuthEntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * Passes the request as a plain string under the same key, rather than as a Parcelable, and
     * sends it to a different entry activity.
     */
    public static void launchGaAuth(Context ctx, String content) {
        Bundle bundle = new Bundle();
        bundle.putString(getKeyRequest(), content);

        Intent intent = new Intent(ctx, AuthEntryGaAuthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }
}
