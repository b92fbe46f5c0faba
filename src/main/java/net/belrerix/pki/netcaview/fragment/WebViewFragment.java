/*
 * Hosts the self-service web page and links it to native code. onCreateView configures the
 * WebView: it enables JavaScript, injects the belrerixSelfService bridge, attaches the progress
 * clients, and loads the activity's scanned URL or the default page. While the fragment is
 * started, a connectivity receiver pushes network state into the page through networkHandler.
 * onActivityResult returns QR scan results to a JavaScript callback and file picks to the chrome
 * client. canGoBack lets the page decide whether a back press closes the screen.
 */
package net.belrerix.pki.netcaview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;

import net.belrerix.pki.netcaview.R;
import net.belrerix.pki.netcaview.bean.selfservice.QrcodeModel;
import net.belrerix.pki.netcaview.constant.Constant;
import net.belrerix.pki.netcaview.util.NetwrokUtil;
import net.belrerix.pki.netcaview.view.BelrerixSelfServiceJSInterface;
import net.belrerix.pki.netcaview.view.ProgressWebChromeClient;
import net.belrerix.pki.netcaview.view.ProgressWebViewClient;

public class WebViewFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    public WebView webview;
    public ProgressBar progressBar;
    public static final String SELF_SERVICE_EXTRA = "self_service";
    /**
     * The what value the connectivity receiver puts on its messages to networkHandler.
     */
    private static final int NETWORK_CHANGE = 1;


    /**
     * JS与Android的交互接口
     */
    public BelrerixSelfServiceJSInterface belrerixSelfServiceJSInterface;
    public String mWxPayID = "";


    public BroadcastReceiver networkReceiver;

    public ProgressWebChromeClient progressClient;

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, normally the
     * main thread, so the WebView is only touched there. An arg1 of 0 maps to unavailable; any
     * other value maps to available.
     */
    public Handler networkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NETWORK_CHANGE:
                    /**
                     * 通知网络状态变更
                     */
                    webview.setNetworkAvailable(msg.arg1 == 0 ? false:true);
                    break;
            }
        }
    };


    /**
     * The null check prevents registering twice. onStop unregisters the receiver and nulls the
     * field, so each onStart registers it again. If the fragment is detached and getContext() is
     * null, nothing is registered.
     */
    private void initReceiver() {
        if(networkReceiver == null && getContext() != null){
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                        // The APN type is read in the receiver and carried as arg1; the page is
                        // only updated later, in handleMessage.
                        int apnType = NetwrokUtil.getAPNType(context);
                        Message msg = new Message();
                        msg.what = NETWORK_CHANGE;
                        msg.arg1 = apnType;
                        networkHandler.sendMessage(msg);
                    }
                }
            };
            IntentFilter networkChange = new IntentFilter();
            networkChange.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(networkReceiver, networkChange);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View webviewView = inflater.inflate(R.layout.belrerix_fragment_webview, container, false);
        initView(webviewView);
        return webviewView;
    }


    private void initView(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        // progressBar must be looked up before initWebView, because ProgressWebChromeClient is
        // built with it.
        initWebView(view);
    }


    @Override
    public void onStart() {
        super.onStart();
        initReceiver();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View view) {
        webview = view.findViewById(R.id.webview);
        // 移除系统默认注入的JS接口
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");

        progressClient = new ProgressWebChromeClient(this, progressBar);

        WebSettings webSettings = webview.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is enabled only when the app's ApplicationInfo has
            // FLAG_DEBUGGABLE set.
            WebView.setWebContentsDebuggingEnabled((view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        /**
         * 启用JS
         */
        webSettings.setJavaScriptEnabled(true);

        /**
         * 设置不保存自动表单内容到本地
         */
        webSettings.setSaveFormData(false);

        /**
         * 通知Web页面当前网络状态
         */
        webview.setNetworkAvailable(NetwrokUtil.getAPNType(getContext()) == 0 ? false: true);

        // Pages reach the bridge as belrerixSelfService. onActivityResult later reads its stored
        // callback name, and canGoBack reads its back flag.
        belrerixSelfServiceJSInterface = new BelrerixSelfServiceJSInterface(this);
        webview.addJavascriptInterface(belrerixSelfServiceJSInterface, "belrerixSelfService");

        /**
         * 启用DOM storage
         */
        webview.getSettings().setDomStorageEnabled(true);
        /**
         * 启用基于数据库的缓存
         */
        webview.getSettings().setDatabaseEnabled(true);

        /**
         * 启用WebChromeClient以拓展功能
         */
        webview.setWebChromeClient(progressClient);
        /**
         * 设置自定义WebViewClient
         */
        webview.setWebViewClient(new ProgressWebViewClient());


        /**
         * 加载自助服务URL页面
         */
        String scannedUrl = getActivity().getIntent().getStringExtra(SELF_SERVICE_EXTRA);
        // A null or empty self_service extra falls back to the default page.
        if (TextUtils.isEmpty(scannedUrl)) {
            webview.loadUrl(Constant.SELFSERVICE_URL);
        } else {
            webview.loadUrl(scannedUrl);
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View view) {

    }

    public void setWxPayID(String wxPayID) {
        this.mWxPayID = wxPayID;
    }

    public String getWxPayID() {
        return mWxPayID;
    }

    /**
     * Can be called from any thread, because the load is posted to the UI thread. An empty URL or
     * a detached fragment makes it a no-op.
     */
    public void loadUrl(final String url) {
        if (!TextUtils.isEmpty(url) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl(url);
                }
            });
        }
    }


    @Override
    public boolean onLongClick(View view) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 扫描二维码回调
         * JS页面继续其它自助业务
         */
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Request code 2 with RESULT_OK: the qrcode_result extra is wrapped in a QrcodeModel
            // with code 0, serialized, and passed to the JavaScript function whose name the bridge
            // stored. If no name is stored, nothing is called.
            String result = data.getStringExtra("qrcode_result"); // 获取二维码扫描结果
            String callback = belrerixSelfServiceJSInterface.getCallbackFunction();
            QrcodeModel model = new QrcodeModel(0, "成功", result);
            if (!TextUtils.isEmpty(callback)) {
                String java2jsCall = String.format("javascript:%s('%s');", callback, escapeJsString(JSON.toJSONString(model)));
                webview.loadUrl(java2jsCall);
            }
        }

        /**
         * 从拍照/相册回调
         * JS页面继续上传操作
         */
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // Request code 100 answers whichever file-chooser callback the chrome client
                // holds. The Uri-array form is used when present, otherwise the single-Uri form.
                // If neither is pending, the result is dropped.
                if (null == progressClient.getUploadMessage() && null == progressClient.getUploadMessageAboveL()) {
                    return;
                }
                Uri result = data.getData();
                if (progressClient.getUploadMessageAboveL() != null) {
                    progressClient.getUploadMessageAboveL().onReceiveValue(new Uri[]{result});
                    // Clearing the callback after use keeps a later result from being delivered to
                    // it again.
                    progressClient.setUploadMessageAboveL(null);
                    return;
                }
                if (progressClient.getUploadMessage() == null) {
                    return;
                }
                progressClient.getUploadMessage().onReceiveValue(result);

            } else {
                // On cancel, the pending callback still receives null, so the page's chooser
                // request is completed.
                if (progressClient.getUploadMessageAboveL() != null) {
                    progressClient.getUploadMessageAboveL().onReceiveValue(null);
                    progressClient.setUploadMessageAboveL(null);
                    return;
                }
                if (progressClient.getUploadMessage() == null) {
                    return;
                }
                progressClient.getUploadMessage().onReceiveValue(null);
            }
            // Reached only on the single-Uri path, because the array path returns early.
            progressClient.setUploadMessage(null);
        }

    }

    /**
     * Escapes the value for a single-quoted JavaScript literal inside a javascript: URL. For
     * example, {"msg":"it's 50%"} becomes {"msg":"it\'s 50\x25"}. Backslashes are doubled first,
     * so the backslashes added for quotes are not doubled again.
     */
    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25");
    }

    /**
     * Calls the page's clickBackBtn, then checks the bridge's flag after 500 ms. If the page has
     * not set the flag, the activity finishes. If it has, the flag is reset to false so the next
     * press asks the page again. A page that replies later than the delay is treated as not having
     * handled the press.
     */
    public void canGoBack() {
        webview.loadUrl("javascript:clickBackBtn();");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!belrerixSelfServiceJSInterface.isCanGoBack()) {
                    Activity activity = WebViewFragment.this.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    belrerixSelfServiceJSInterface.setCanGoBack(false);
                }
            }
        }, 500);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with initReceiver in onStart. The null check skips the call when the receiver was
        // never registered.
        if (getContext() != null && networkReceiver != null) {
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }
}
