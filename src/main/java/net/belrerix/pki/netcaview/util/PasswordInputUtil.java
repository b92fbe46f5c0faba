/*
 * Blocks the calling thread while a VerifyUserpwdUI collects a single password entry on the main
 * thread. Dialog creation is posted to the main looper, then the caller waits on lockObj for up to
 * 60 seconds until OK or Cancel wakes it.
 */
package net.belrerix.pki.netcaview.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.belrerix.pki.GeneralDevice;
import net.belrerix.pki.netcaview.R;

public class PasswordInputUtil {
    private static final String TAG = "PasswordInputUtil";

    private Context context;
    private GeneralDevice generalDevice;
    private VerifyUserpwdUI verifyUserpwdUI;
    private Object lockObj = new Object();

    public PasswordInputUtil(Context context) {
        this.context = context;
        this.generalDevice = generalDevice;
    }

    public String getPassword(){

        final String uiTips = context.getResources().getString(R.string.interface_input_password);

        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                verifyUserpwdUI = new VerifyUserpwdUI(context,uiTips, lockObj);
                verifyUserpwdUI.show();
            }
        });
        // The dialog notifies this same lockObj, so the wait ends as soon as either button is
        // pressed.
        synchronized (lockObj) {
            try {
                lockObj.wait(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Null after Cancel or when the 60 second wait runs out before the dialog stores a
        // password.
        return verifyUserpwdUI.getPwdString();
    }
}
