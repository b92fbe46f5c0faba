/*
 * Lets a background thread ask the user to pick one of the given certificates: it posts dialog
 * creation to the main looper, waits on a lock also handed to the dialog, then reads the dialog's
 * selection.
 */
package net.belrerix.pki.device.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.dialog.CertificateSelectDialog;

public class CertificateChooser {

    public Context context;
    public List<Certificate> certificates;
    public CertificateSelectDialog dialog;
    public CertificateChooser(Context context, List<Certificate> certificates) {
        this.context = context;
        this.certificates=certificates;
    }
    public final Object lock = new Object();

    public Certificate selectCertificate() throws PkiException {
        // Must run off the main thread, because the wait below would block the looper that has to
        // run the posted dialog code.
        MainThreadGuard.ensureNotMainThread();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog=new CertificateSelectDialog(context, certificates,lock);
                dialog.show();
            }
        });
        synchronized (lock) {
            try {
                // Returns on a notify of lock, after 60 seconds, or on interrupt; each case falls
                // through to reading the selection.
                lock.wait(60000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
        return  dialog.getSelectedCert();
    }
}
