/* Stand-in for the JPush SDK vendor-channel plugin API (renamed app.push.sdk): hands an action to the
 * SDK. The stand-in keeps every dispatched action (code, target, extras) in order. Called members only. */
package app.push.sdk.core.action;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PushMessageSender {
    private static final List<String> SENT = Collections.synchronizedList(new ArrayList<>());

    private PushMessageSender() {
    }

    public static void dispatch(Context context, int code, Bundle extra) {
        dispatchTo(context, "JIGUANG-PRIVATES-CORE", code, extra);
    }

    public static void dispatchTo(Context context, String action, int code, Bundle extra) {
        SENT.add(action + ":" + code + ":" + extra);
    }

    public static List<String> sent() {
        return new ArrayList<>(SENT);
    }
}
