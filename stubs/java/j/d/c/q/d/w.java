// Thin adapter for the obfuscated permission helper of a utility library the code names
// j.d.c.q.d.w (isGranted / permission(...).callback(...).request()): hands on to the app's own
// PermissionHelper and PermissionRequest. Members are the obfuscated names the callers use.
package j.d.c.q.d;

import android.app.Activity;

import java.util.List;

import app.common.utils.AppInfo;
import app.core.common.permission.PermissionHelper;
import app.core.common.permission.PermissionListener;
import app.core.library.permission.PermissionRequest;
import app.util.ActivityUtil;

public final class w {

    /** Simple callback: a() when every permission was granted, b() otherwise. */
    public interface f_2 {
        void a();

        void b();
    }

    private final String[] permissions;
    private f_2 callback;

    private w(String[] permissions) {
        this.permissions = permissions;
    }

    /** isGranted(permissions...) */
    public static boolean t(String... permissions) {
        return PermissionHelper.isGranted(permissions);
    }

    /** permission(permissions...) */
    public static w y(String... permissions) {
        return new w(permissions);
    }

    /** callback(simpleCallback) */
    public w n(f_2 callback) {
        this.callback = callback;
        return this;
    }

    /** request() */
    public void A() {
        Activity top = ActivityUtil.getTopActivity();
        PermissionRequest.with(top != null ? top : AppInfo.get()).permission(permissions).request(new PermissionListener() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant calls nothing here, so b() runs only if onDenied also fires. The
                // library's simple callback gets its denied call whenever any permission is
                // refused.
                if (callback != null && all) callback.a();
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                if (callback != null) callback.b();
            }
        });
    }
}
