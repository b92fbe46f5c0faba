/*
 * Hosts a full-screen web page for the authentication flow. startAct passes the URL in an intent
 * extra, and onCreate inflates the layout. initView then wires the close button, title updates,
 * the bridge web client and the token callback before loadData loads the page. Results leave
 * through TrusfortAuthManager.mAuthResultCallBack. Cancel paths report code 1001 with an empty
 * message, and finish sets that callback to null, so later reports through it do nothing.
 */
package com.renvefen.verify.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renvefen.verify.R
import com.renvefen.verify.TrusfortAuthManager
import com.renvefen.verify.callback.TrusfortAuthCallBack
import com.renvefen.verify.jsbridge.BridgeWebViewClient
import com.renvefen.verify.util.HttpUtil
import com.renvefen.verify.util.SystemBarUtils
import com.renvefen.verify.util.ThreadUtil
import com.renvefen.verify.util.isJson
import com.renvefen.verify.util.logd

internal class TrusfortAuthAct : AppCompatActivity() {

    private lateinit var loadUrl:String
    companion object{
        const val loadUrl_key = "loadUrl_key"
        @JvmStatic
        fun startAct(context: Context,url: String) {
            val intent = Intent(context, TrusfortAuthAct::class.java)
            intent.putExtra(loadUrl_key,url)
            // A context that is not an Activity has no task to join, so the new-task flag is set
            // for startActivity to accept it.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // Posting to the main thread lets startAct be called from any thread.
            ThreadUtil.runInMain(Runnable {
                context.startActivity(intent)
            })
        }
    }

    /**
     * 初始化webview，并且加载页面
     */
    private fun initView() {
        showLoading()
        findViewById<FrameLayout>(R.id.yzt_close_view).setOnClickListener {
            onBackPressed()
        }
        // The !! throws if the activity was started without this extra, for example other than
        // through startAct.
        loadUrl = intent.getStringExtra(loadUrl_key)!!
        findViewById<TrusfortAuthView>(R.id.yzt_content).setFinishFun {
            finish()
        }
        findViewById<TrusfortAuthView>(R.id.yzt_content).webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                this.logd(title)
                if (title != null && !(title.contains("http://") || title.contains("https://"))) {
                    findViewById<TextView>(R.id.yzt_title_view).text = title
                }
            }
        }
        //webview 的回调
        findViewById<TrusfortAuthView>(R.id.yzt_content).webViewClient =
            object : BridgeWebViewClient(findViewById<TrusfortAuthView>(R.id.yzt_content)) {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Repeats the same scheme check once a page finishes loading, then hides the
                    // spinner shown by loadData.
                    val title = findViewById<TrusfortAuthView>(R.id.yzt_content).title
                    if (findViewById<TrusfortAuthView>(R.id.yzt_content)?.title != null
                        && !(title.contains("http://") || title.contains("https://"))
                    ) {
                        findViewById<TextView>(R.id.yzt_title_view).text = title
                    }
                    dismissLoading()
                }
            }
        findViewById<TrusfortAuthView>(R.id.yzt_content)
            .setTokenCallBack(object : TrusfortAuthCallBack {
                override fun authResult(code: Int, msg: String?) {
                    // The result is reported before finish() because finish sets
                    // mAuthResultCallBack to null, and swapping the two would drop the result.
                    TrusfortAuthManager.mAuthResultCallBack?.authResult(code, msg)
                    TrusfortAuthManager.resetRequestData()
                    finish()
                }
            })
        loadData()
    }

    private fun loadData() {
        showLoading()
        // For the two listed authorize URLs, the page is fetched through HttpUtil and injected
        // with loadDataWithBaseURL. The request URL is kept as the base, so relative links in the
        // page resolve against it. Every other URL is loaded directly by the web view.
        if (loadUrl.contains("https://tyrz.gd.gov.cn/pscp/sso/connect/page/oauth2/authorize") ||
            loadUrl.contains("https://tyrz.gd.gov.cn/openapi/api/appsdk/page/appsdkroute/authorize")) {
            HttpUtil.get(loadUrl,
                null,
                null
            ) { url: String, data: String, msg: String, success: Boolean ->
                runOnUiThread {
                    dismissLoading()
                    if (success) {
                        // A successful response whose body is JSON is treated as a failure and
                        // gets a non-retry dialog, whose only button reports 1001.
                        if (data.isJson()) {
                            showErrorDialog(false,"页面响应异常，请重新尝试")
                        } else {
                            findViewById<TrusfortAuthView>(R.id.yzt_content).loadDataWithBaseURL(
                                url,
                                data,
                                "text/html",
                                "utf-8",
                                null
                            )
                        }
                    } else {
                        // Retry is offered only when msg is empty, which shows the generic network
                        // text with refresh and cancel buttons. A non-empty message gets only a
                        // back button.
                        showErrorDialog(TextUtils.isEmpty(msg), msg)
                    }
                }
            }
        } else {
            findViewById<TrusfortAuthView>(R.id.yzt_content).loadUrl(loadUrl)
        }
    }

    private fun showLoading() {
        runOnUiThread {
            findViewById<ProgressBar>(R.id.yzt_loading).visibility = View.VISIBLE
        }
    }

    fun dismissLoading() {
        runOnUiThread {
            findViewById<ProgressBar>(R.id.yzt_loading).visibility = View.GONE
        }
    }

    /**
     * The dialog is not cancelable, so one of its buttons must be pressed. With retry true, "刷新"
     * reruns loadData and "取消" reports 1001 and finishes. With retry false, the single "返回" button
     * reports 1001 and finishes.
     */
    fun showErrorDialog(retry: Boolean, msg: String?) {
        var builder = AlertDialog.Builder(this).setMessage(
            if (TextUtils.isEmpty(msg)) "网络异常，请重新尝试"
            else msg
        )
            .setCancelable(false)
        if (retry) {
            builder.setNegativeButton("取消") { dialog, which ->
                dialog?.dismiss()
                TrusfortAuthManager.mAuthResultCallBack?.authResult(1001, "")
                finish()
            }
        }
        builder.setPositiveButton(if (retry) "刷新" else "返回") { dialog, which ->
            dialog?.dismiss()
            if (retry) loadData() else {
                TrusfortAuthManager.mAuthResultCallBack?.authResult(1001, "")
                finish()
            }
        }.create().show()
    }

    /**
     * After this, calls through mAuthResultCallBack from any path are no-ops.
     */
    override fun finish() {
        super.finish()
        TrusfortAuthManager.mAuthResultCallBack = null
    }

    override fun onBackPressed() {
        // Back steps through the web history first. Only when no history is left does it report
        // cancellation (1001) and close.
        if (findViewById<TrusfortAuthView>(R.id.yzt_content).canGoBack()) {
            findViewById<TrusfortAuthView>(R.id.yzt_content).goBack()
        } else {
            TrusfortAuthManager.mAuthResultCallBack?.authResult(1001, "")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        SystemBarUtils.immersive(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yzt_act_auth)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is detached from its parent and its children are removed before destroy()
        // releases it.
        val webView = findViewById<TrusfortAuthView>(R.id.yzt_content)
        if (webView != null) {
            val parent = webView.parent
            if (parent != null && parent is ViewGroup) {
                parent.removeView(webView)
            }
            webView.removeAllViews()
            webView.destroy()
        }
    }

}
