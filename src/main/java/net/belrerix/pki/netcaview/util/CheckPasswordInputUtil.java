/*
 * Blocks the calling thread while a CheckPasswordDialog collects a new password on the main
 * thread. Each getPassword posts dialog creation to the main looper, then waits on lockObj for up
 * to 60 seconds until OK or Cancel calls notifyAll. It returns the dialog's stored password, which
 * is null after Cancel or when the wait ends first. A call from the main thread would hold back
 * the posted dialog until the wait ends.
 */
package net.belrerix.pki.netcaview.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.belrerix.pki.netcaview.R;

public class CheckPasswordInputUtil {

    private Context service;
    private CheckPasswordDialog checkPasswordDialog;
    private Object lockObj = new Object();

    public CheckPasswordInputUtil(Context service) {
        this.service = service;
    }

    public String getPassword(){
        // Default prompt comes from a string resource.
        final String uiTips = service.getResources().getString(R.string.belrerix_view_interface_set_password);
        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                checkPasswordDialog = new CheckPasswordDialog(service, uiTips, lockObj);
                checkPasswordDialog.show();
            }
        });
        synchronized (lockObj) {
            try {
                // A timeout or an interruption ends the wait the same way, and the method then
                // returns whatever the dialog holds.
                lockObj.wait(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return checkPasswordDialog.getPwdString();
    }

    /**
     * Same flow with a caller-supplied prompt; an empty prompt keeps the layout's own text.
     */
    public String getPassword(final String uiTips) {
        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                checkPasswordDialog = new CheckPasswordDialog(service, uiTips, lockObj);
                checkPasswordDialog.show();
            }
        });
        synchronized (lockObj) {
            try {
                lockObj.wait(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return checkPasswordDialog.getPwdString();
    }
}
