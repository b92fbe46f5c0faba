/*
 * Builds a runtime permission request through chained calls: with(context), one or more
 * permission(...) calls, then request(listener). Permission names are kept in call order without
 * duplicates. request first looks for an Activity behind the context and falls back to the top
 * activity. With no activity at all, it only checks current grants and answers the listener at
 * once. With an activity, it hands a copy of the names to the static interceptor when one is set,
 * otherwise to PermissionDispatcher; the interceptor is shared by every request in the process.
 */
package app.core.library.permission;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.permission.PermissionDispatcher;
import app.common.permission.PermissionHandler;
import app.core.common.permission.PermissionListener;
import app.util.ActivityUtil;

/**
 * A runtime permission request: PermissionRequest.with(context).permission(...).request(listener).
 * Goes through the interceptor (PermissionHandler) set at start, else straight to the system.
 */
public final class PermissionRequest {

    /**
     * Process-wide and read at each request call, so a later setInterceptor also changes builders
     * already made; null sends requests to PermissionDispatcher.
     */
    private static PermissionHandler sInterceptor;
    private static boolean sEnabled;

    private final Context context;
    /**
     * Kept in insertion order with no duplicates by the permission overloads.
     */
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public static void setInterceptor(PermissionHandler interceptor) {
        sInterceptor = interceptor;
    }

    public static PermissionHandler getInterceptor() {
        return sInterceptor;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * Skips names already held, so permission("A", "B").permission("A") keeps [A, B]; returns this
     * for chaining.
     */
    public PermissionRequest permission(String... permissions) {
        for (String p : permissions) {
            if (!this.permissions.contains(p)) this.permissions.add(p);
        }
        return this;
    }

    public PermissionRequest permission(List<String> permissions) {
        return permission(permissions.toArray(new String[0]));
    }

    public PermissionRequest permissions(String... permissions) {
        return permission(permissions);
    }

    public void request(PermissionListener listener) {
        // The top activity covers a context with no activity behind it, such as an application
        // context.
        Activity activity = ActivityUtil.findActivity(context);
        if (activity == null) {
            activity = ActivityUtil.getTopActivity();
        }
        // A snapshot, so later permission calls on this builder don't change what the listener or
        // handler receives.
        List<String> list = new ArrayList<>(permissions);
        if (activity == null) {
            // No screen to ask from: answer with the current state only.
            List<String> denied = new ArrayList<>();
            for (String p : list) {
                if (!app.core.common.permission.PermissionHelper.isGranted(context, p)) denied.add(p);
            }
            // If all are granted, the whole list is reported with true; otherwise only the missing
            // names are reported, with false. An empty request counts as all granted.
            if (denied.isEmpty()) listener.onGranted(list, true);
            else listener.onDenied(denied, false);
            return;
        }
        if (sInterceptor != null) {
            sInterceptor.requestPermissions(activity, listener, list);
        } else {
            PermissionDispatcher.request(activity, list, listener);
        }
    }
}
