/*
 * Fills rows of the certificate selection layout from a list of certificates. Each row builds a
 * CertificateInfo and shows the name (common name plus organization), the validity end and the
 * type text. The adapter keeps the list reference it was given, so changes to that list show after
 * the adapter is notified.
 */
package net.belrerix.pki.impl.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.device.CertificateInfo;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.crypto.android.netcacrypto.R;

public class CertListAdapter extends BaseAdapter {
    private Context context = null;

    private LayoutInflater inflater;

    /**
     * The constructor replaces this with the caller's list reference, not a copy.
     */
    private List<Certificate> certificates = new ArrayList<Certificate>();

    public CertListAdapter(Context context, List<Certificate> certificates) {
        super();
        this.context = context;
        this.certificates = certificates;

        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return certificates.size();
    }

    @Override
    public Object getItem(int position) {
        return certificates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id does not follow a certificate that moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every field is cleared first. Only non-empty values are written below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled view is reused as it is. Only new rows are inflated, and they are
            // inflated without a parent.
            convertView = this.inflater.inflate(R.layout.interface_select_cert_item, null);
        }
        TextView tvCertName = convertView.findViewById(R.id.select_cert_list_item_cert_name);
        TextView tvCertEndTime = convertView.findViewById(R.id.select_cert_list_item_cert_endtime);
        TextView tvCertType = convertView.findViewById(R.id.select_cert_list_item_cert_type);
        final Certificate certificate = certificates.get(position);
        tvCertName.setText("");
        tvCertEndTime.setText("");
        tvCertType.setText("");
        try {
            CertificateInfo info = new CertificateInfo(certificate);
            if (!TextUtils.isEmpty(info.getCommonName())) {
                tvCertName.setText(info.getCommonName());
            }
            if (!TextUtils.isEmpty(info.getOrganization())) {
                // For example, common name "CN" and organization "ORG" give "CN -ORG", and with no
                // common name the row shows " -ORG".
                tvCertName.append(" -" + info.getOrganization());
            }
            if (!TextUtils.isEmpty(info.getValidityEndText())) {
                tvCertEndTime.setText(info.getValidityEndText());
            }
            if (!TextUtils.isEmpty(info.getCertTypeDesc())) {
                tvCertType.setText(info.getCertTypeDesc());
            }
        } catch (Exception e) {
            e.printStackTrace();
            PkiLog.logError("SelectCertAdapter", e);
        }
        return convertView;
    }
}
