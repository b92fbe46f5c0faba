package net.belrerix.pki.device.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.GeneralDevice;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.netcacrypto.R;
import net.belrerix.pki.dialog.InputDialog;

/**
 * Like PasswordInput but uses InputDialog and has no retry settings. Blocks the caller until the
 * dialog notifies LOCK or 60 seconds pass, so never call it on the main thread.
 */
public class GeneralPasswordInput {
    private Certificate certificate;
    private final Object LOCK = new Object();
    private Context context;
    private GeneralDevice device;
    private InputDialog dialog;


    public GeneralPasswordInput(Context context, Certificate certificate, GeneralDevice device) {
        this.certificate = certificate;
        this.context = context;
        this.device = device;
    }

    public String inputPassword() throws PkiException {
        MainThreadGuard.ensureNotMainThread();
        String title = context.getResources().getString(R.string.interface_input_password);
        try {
            if (this.certificate != null) {
                title = String.format(context.getResources().getString(R.string.interface_input_key_password), certificate.getAttribute(16));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PkiLog.logError("PasswordInputUtil", e);
        }
        final String titleFinal = title;
        // The dialog is built on the main looper, and LOCK is handed to it so it can wake the
        // waiting thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog = new InputDialog(device, context, titleFinal, LOCK);
                dialog.show();
            }
        });
        // 等待对话框输入结果，最多60秒
        synchronized (LOCK) {
            try {
                // Neither a timeout nor an interrupt is reported; getResult() returns whatever the
                // dialog holds at that point, or null when the dialog is not built yet.
                LOCK.wait(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                PkiLog.logError("PasswordInputUtil", e);
            }
        }
        // After a timeout or an interrupt the dialog is still open, or not yet built: it is closed
        // on the main looper, after the task that builds it, and no answer is given.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
        return dialog != null ? dialog.getResult() : null;
    }

}
