/*
 * Hosts a WebViewFragment that it creates in onCreate, passing the PayID extra on as the
 * fragment's WeChat pay id.
 */
package net.belrerix.pki.netcaview.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import net.belrerix.pki.netcaview.R;
import net.belrerix.pki.netcaview.fragment.WebViewFragment;

public class WebViewActivity extends BaseActivity {

    public static final String PAY_ID_PARAMS = "PayID";
    public RelativeLayout rl_content;

    public WebViewFragment webViewFragment;

    private void initFragment() {
        webViewFragment = new WebViewFragment();
        webViewFragment.setWxPayID(getIntent().getStringExtra(PAY_ID_PARAMS));
        changeFragment(R.id.rl_content, webViewFragment);
    }

    @Override
    public void onBackPressed() {
        // The back press goes to the fragment. The fragment asks the page first and finishes this
        // activity only if the page does not report that it handled the press.
        webViewFragment.canGoBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belrerix_activity_webview);
        initFragment();
    }
}
