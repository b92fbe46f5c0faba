/*
 * Opens the certificate picker on a real Activity, given one certificate parsed from a PEM test
 * resource. The test taps the only row, then checks that the dialog reports that same Certificate
 * object and has closed itself. If a native crypto library has been built under target/native, its
 * path is set as a system property before any Certificate is created.
 */
package net.belrerix.pki.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.crypto.android.netcacrypto.R;

/** The certificate picker lists the certificates it is given and keeps the one the user taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CertificateSelectDialogTest {

    @Test
    public void tappedCertificateIsTheSelection() throws Exception {
        File lib = new File("target/native/libBelrerixJCrypto.so");
        // Without the built file the property stays unset.
        if (lib.isFile()) {
            System.setProperty("net.belrerix.pki.jnipath", lib.getAbsolutePath());
        }
        // The \A delimiter makes next() return the whole resource as one string.
        String pem = new Scanner(getClass().getResourceAsStream("/belrerix/bridge/test-cert.pem"), "US-ASCII")
                .useDelimiter("\\A").next();
        List<Certificate> certificates = new ArrayList<>();
        certificates.add(new Certificate(pem));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CertificateSelectDialog dialog = new CertificateSelectDialog(activity, certificates, new Object());
        dialog.show();

        ListView list = dialog.findViewById(R.id.select_cert_listview);
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick needs a row view, which is taken from the adapter for position 0 with
        // id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // assertSame rather than assertEquals: the selection must be the very object passed in.
        assertSame(certificates.get(0), dialog.getSelectedCert());
        assertFalse(dialog.isShowing());
    }
}
