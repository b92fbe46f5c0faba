/*
 * Shows the QR code layout and sets its title text. initView runs before initData because initData
 * writes to the view that initView looks up.
 */
package net.belrerix.pki.netcaview.activity;

import android.os.Bundle;
import android.widget.TextView;

import net.belrerix.pki.netcaview.R;

public class QrCodeActivity extends BaseActivity {
    private TextView tv_title_center;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belrerix_activity_qr_code);
        initView();
        initData();
    }

    private void initData() {
        tv_title_center.setText(R.string.belrerix_view_qrcode_title);
    }

    private void initView() {
        tv_title_center = findViewById(R.id.tv_title_center_text);
    }
}
