/*
 * Shows the given certificates in a list that cannot be dismissed with back, and passes the choice
 * to another thread. Tapping a row stores that certificate in selectedCert, while the cancel
 * button stores null. Either way every other certificate is freed, the dialog closes and notifyAll
 * is called on the shared lock, after which getSelectedCert gives the result.
 */
package net.belrerix.pki.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.impl.core.adapter.CertListAdapter;
import net.belrerix.pki.crypto.android.netcacrypto.R;

public class CertificateSelectDialog extends BaseDialog {
    /**
     * Kept so applyOverlayType can check whether the dialog was built from an Activity.
     */
    private Context context;

    private List<Certificate> certificates = null;
    private Certificate selectedCert = null;
    private final Object lock;
    private Button cancelButton = null;

    /**
     * 选择证书列表
     */
    private ListView listView;
    private CertListAdapter adapter;

    /**
     * 初始化
     */
    public CertificateSelectDialog(Context context, List<Certificate> certificates,
                                   Object lock) {
        super(context, R.style.belrerix_passwordDialog);
        this.context = context;
        this.certificates = certificates;
        this.lock = lock;
        setupViews();
    }

    /**
     * Frees each certificate except the one at selectedIndex; -1 matches none, so all of them are
     * freed.
     */
    private void freeCertificatesExcept(int selectedIndex) {
        for (int i = 0; i < certificates.size(); i++) {
            if (i != selectedIndex) {
                certificates.get(i).free();
            }
        }
    }

    public Certificate getSelectedCert() {
        return selectedCert;
    }

    public void setupViews() {
        setContentView(R.layout.interface_select_cert_dialog);
        setCancelable(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        listView = findViewById(R.id.select_cert_listview);

        cancelButton = findViewById(R.id.btn_interface_dialog_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedCert = null;
                freeCertificatesExcept(-1);
                cancel();
                // notifyAll needs the lock's monitor held, otherwise it throws
                // IllegalMonitorStateException.
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        });

        adapter = new CertListAdapter(getContext(), certificates);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // position indexes certificates directly, since the adapter is built on the same
                // list.
                selectedCert = certificates.get(position);
                freeCertificatesExcept(position);
                cancel();
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        });
        applyOverlayType(context);
    }
}
