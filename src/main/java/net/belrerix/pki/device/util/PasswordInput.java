package net.belrerix.pki.device.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.crypto.android.netcacrypto.R;
import net.belrerix.pki.dialog.PasswordDialog;

/**
 * Shows a PasswordDialog on the main thread and blocks the caller until the dialog notifies LOCK
 * or 60 seconds pass. Must never run on the main thread.
 */
public class PasswordInput {
    private Certificate certificate;
    private final Object LOCK = new Object();
    private Context context;
    private DeviceInterface device;
    private int retryCount = 0;
    private int retryLimit = 2;
    private PasswordDialog dialog;


    public PasswordInput(Context context, Certificate certificate, DeviceInterface device) {
        this.certificate = certificate;
        this.context = context;
        this.device = device;
    }

    public String inputPassword() throws PkiException {
        MainThreadGuard.ensureNotMainThread();
        String pinTitle = context.getResources().getString(R.string.interface_input_password);
        try {
            if (this.certificate != null) {
                // Falls back to the generic prompt when there is no certificate or formatting
                // fails.
                pinTitle = String.format(context.getResources().getString(R.string.interface_input_key_password), certificate.getAttribute(16));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PkiLog.logError("PasswordInputUtil", e);
        }
        final String pinTitleFinal = pinTitle;
        // dialog is assigned on the main thread and read by the caller after the wait.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog = new PasswordDialog(context, device, pinTitleFinal, retryCount, retryLimit, LOCK);
                dialog.show();
            }
        });
        // 等待对话框输入结果，最多60秒
        synchronized (LOCK) {
            try {
                // Neither a timeout nor an interrupt throws; getPin() is returned either way, or
                // null when the dialog is not built yet.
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
        return dialog != null ? dialog.getPin() : null;
    }


    /**
     * retryCount and retryLimit are read only when the dialog is built, so set them before
     * inputPassword(). The default limit is 2.
     */
    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Meaningful only after inputPassword() has created the dialog.
     */
    public boolean isConfirmed() {
        return this.dialog.IsCacheThePinByDialogSelected();
    }
}
