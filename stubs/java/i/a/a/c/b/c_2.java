/*
 * Stand-in for the JPush SDK (obfuscated as i.a.a): the push API. Alias, tags, mobile number and
 * badge are kept for real (in the app's preferences) and every operation is answered like the SDK
 * does: asynchronously, on the main thread, to the app's push receivers (the manifest receivers
 * for "cn.jpush.android.intent.RECEIVER_MESSAGE" that extend BasePushReceiver), with the caller's
 * sequence number as the message action. No server is contacted. Called members only.
 */
package i.a.a.c.b;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import i.a.a.b.b.b_2;
import pushsdk.core.client.api.receiver.BasePushReceiver;
import pushsdk.core.client.data.message.AliasMessage;
import pushsdk.core.client.data.message.BridgeHostContext;
import pushsdk.core.client.data.message.TagMessage;

public final class c_2 {
    public static final String RECEIVER_ACTION = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static boolean prepared;
    static boolean started;
    static final List<String> opened = new ArrayList<>();

    private c_2() {
    }

    /** Prepares the SDK before init. */
    public static void d(Context context) {
        prepared = true;
    }

    /** Starts the SDK (init): the receivers learn the connection and notification status. */
    public static void g(Context context) {
        started = true;
        dispatch(context, r -> {
            // Connected and notifications enabled are always reported, whatever the device's
            // state, where the SDK reports the state it actually finds.
            r.onConnectStatus(context, true);
            r.onNotificationStatus(context, true);
        });
    }

    /** Sets the alias. */
    public static void k(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        dispatch(context, r -> r.onAliasMessage(context, new AliasMessage(0, sequence, alias)));
    }

    /** Queries the alias. */
    public static void f(Context context, int sequence) {
        String alias = prefs(context).getString("alias", null);
        dispatch(context, r -> r.onAliasMessage(context, new AliasMessage(0, sequence, alias)));
    }

    /** Deletes the alias. */
    public static void b(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        dispatch(context, r -> r.onAliasMessage(context, new AliasMessage(0, sequence, null)));
    }

    /** Adds tags. */
    public static void a(Context context, int sequence, String... tags) {
        Set<String> all = tags(context);
        all.addAll(Arrays.asList(tags));
        saveTags(context, all);
        dispatch(context, r -> r.onTagMessage(context, new TagMessage(0, sequence, tags)));
    }

    /** Deletes the given tags; with none given, deletes all tags. */
    public static void e(Context context, int sequence, String... tags) {
        Set<String> all = tags(context);
        if (tags.length == 0) {
            all.clear();
        } else {
            all.removeAll(Arrays.asList(tags));
        }
        saveTags(context, all);
        dispatch(context, r -> r.onTagMessage(context, new TagMessage(0, sequence, tags)));
    }

    /** Queries all tags. */
    public static void h(Context context, int sequence) {
        String[] all = tags(context).toArray(new String[0]);
        dispatch(context, r -> r.onTagMessage(context, new TagMessage(0, sequence, all)));
    }

    /** Sets the mobile number. */
    public static void m(Context context, int sequence, String mobileNumber) {
        prefs(context).edit().putString("mobile_number", mobileNumber).apply();
        dispatch(context, r -> r.onMobileNumber(context, new BridgeHostContext(0, sequence, mobileNumber)));
    }

    /** Sets the launcher badge number. */
    public static void l(Context context, int badge) {
        // Only the number is stored and no launcher badge changes, unlike JPush's setBadgeNumber,
        // which sets the badge on launchers that support it.
        prefs(context).edit().putInt("badge", badge).apply();
    }

    /** Clears every notification of the app. */
    public static void c(Context context) {
        android.app.NotificationManager nm = (android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    /** Reports that a notification was opened. */
    public static void j(Context context, String msgId, byte romType, String tMsgId) {
        opened.add("open:" + msgId + ":" + romType + ":" + tMsgId);
    }

    /** Reports that a notification was clicked through the vendor channel. */
    public static void i(Context context, String msgId, byte romType, String tMsgId) {
        opened.add("click:" + msgId + ":" + romType + ":" + tMsgId);
    }

    // ---- state kept by the stand-in ----

    public static String alias(Context context) {
        return prefs(context).getString("alias", null);
    }

    public static Set<String> tags(Context context) {
        return new LinkedHashSet<>(prefs(context).getStringSet("tags", new LinkedHashSet<>()));
    }

    public static int badge(Context context) {
        return prefs(context).getInt("badge", 0);
    }

    public static String mobileNumber(Context context) {
        return prefs(context).getString("mobile_number", null);
    }

    private static void saveTags(Context context, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new LinkedHashSet<>(tags)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return b_2.prefs(context);
    }

    interface Action {
        void run(BasePushReceiver receiver);
    }

    private static void dispatch(Context context, Action action) {
        List<BasePushReceiver> receivers = receivers(context);
        MAIN.post(() -> {
            for (BasePushReceiver r : receivers) action.run(r);
        });
    }

    private static List<BasePushReceiver> receivers(Context context) {
        List<BasePushReceiver> list = new ArrayList<>();
        Intent intent = new Intent(RECEIVER_ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (infos == null) return list;
        for (ResolveInfo info : infos) {
            try {
                // Receivers are built here through their no-argument constructors and called
                // directly instead of being sent the broadcast the SDK uses. A receiver without
                // such a constructor is therefore left out, and onReceive never runs.
                Object o = Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
                if (o instanceof BasePushReceiver) list.add((BasePushReceiver) o);
            } catch (ReflectiveOperationException ignored) {
                // not a push receiver of this SDK
            }
        }
        return list;
    }
}
