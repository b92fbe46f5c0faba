/*
 * Runs a WeChat payment for a caller and returns the outcome as a result extra. onCreate reads the
 * app id and a JSON string of payment fields from the launching intent, registers the app, checks
 * the installed WeChat's supported API level, parses the JSON and sends a PayReq from a pooled
 * worker thread. WeChat later answers through onNewIntent, which passes the intent to onResp. A
 * payment response is stored as WXPayResult JSON under PAY_CALLBACK_PARAMS, and the activity
 * finishes with RESULT_OK. An unsupported WeChat also finishes with RESULT_OK, but puts a
 * BaseModel under PAY_WX_ERROR instead, so callers must check which extra is present.
 */
package net.belrerix.pki.netcaview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.belrerix.pki.netcaview.R;
import net.belrerix.pki.netcaview.bean.selfservice.BaseModel;
import net.belrerix.pki.netcaview.bean.selfservice.wxpay.WXPayResult;

public class WXPayActivity extends BaseActivity implements IWXAPIEventHandler {

    public static final String PAY_ID_PARAMS = "PayID";
    public static final String PAY_PARAMS = "PayParams";
    public static final String PAY_WX_ERROR = "PayError";
    public static final String PAY_CALLBACK_PARAMS = "PayCallbackParams";
    public static final int WX_PAY_REQUEST_CODE = 11;

    /**
     * Copies seven fields from the parsed JSON into the PayReq by their lower-case keys (appid,
     * partnerid, prepayid, package, noncestr, timestamp, sign), then sends it on the executor
     * thread. jsonObject must be set before this is called.
     */
    private void WXPay() {
        service.execute(new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = jsonObject.getString("appid");
                request.partnerId = jsonObject.getString("partnerid");
                request.prepayId = jsonObject.getString("prepayid");
                request.packageValue = jsonObject.getString("package");
                request.nonceStr = jsonObject.getString("noncestr");
                request.timeStamp = jsonObject.getString("timestamp");
                request.sign = jsonObject.getString("sign");
                mWxApi.sendReq(request);
            }
        });
    }

    public IWXAPI mWxApi;
    public String mWxAPPID = "";
    //微信js返回参数
    public String mWxJsonParam = "";
    public ExecutorService service = Executors.newCachedThreadPool();
    public JSONObject jsonObject;


    /**
     * 检查是否支持微信支付
     */
    private boolean checkSupport() {
        int wxCheck = mWxApi.getWXAppSupportAPI();
        // 支持微信支付的最低SDK版本
        if (wxCheck < 570425345) {
            /**
             * 当前微信版本不支持该功能
             */
            return false;
        }
        return true;
    }

    private void initData() {
        Intent intent = getIntent();
        mWxAPPID = intent.getStringExtra(PAY_ID_PARAMS);
        mWxJsonParam = intent.getStringExtra(PAY_PARAMS);
        // If either extra is missing or empty, nothing is sent and the activity stays open without
        // setting a result.
        if (!TextUtils.isEmpty(mWxAPPID) && !TextUtils.isEmpty(mWxJsonParam)) {
            mWxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), mWxAPPID);
            mWxApi.registerApp(mWxAPPID);
            /**
             *  判断当前微信版本是否支持微信支付
             */
            if (!checkSupport()) {
                setResult(RESULT_OK, getIntent().putExtra(WXPayActivity.PAY_WX_ERROR, JSON.toJSONString(new BaseModel(1, getString(R.string.belrerix_wx_pay_wechat_not_support)))));
                finish();
                return;
            }
            jsonObject = JSON.parseObject(mWxJsonParam);
            WXPay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belrerix_activity_wxpay);
        initData();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // mWxApi stays null when initData skipped the payment, so in that case an incoming intent
        // is ignored.
        if (mWxApi != null) {
            mWxApi.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        /**
         * 请求响应
         */
        if (mWxApi != null) {
            // 5: 微信支付结果
            if (baseResp.getType() == 5) {
                WXPayResult wxPayResult = new WXPayResult();
                wxPayResult.errCode = baseResp.errCode;
                wxPayResult.errStr = baseResp.errStr;
                // getIntent() returns the intent WeChat just delivered, because onNewIntent calls
                // setIntent before handleIntent calls this method.
                setResult(RESULT_OK, getIntent().putExtra(WXPayActivity.PAY_CALLBACK_PARAMS, JSON.toJSONString(wxPayResult)));
                finish();
            }
        }
    }
}
