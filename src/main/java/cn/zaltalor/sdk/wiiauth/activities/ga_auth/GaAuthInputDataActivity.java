/*
 * Collects identity details before the check starts and routes to the activity for the cert-token
 * response's mode. handleIntent takes that response from the intent, and loadData shows an input
 * page, configured by getNeedInfo when a response is present. onSubmit packs the entered data and
 * the mode into a GaAuthDataBean and puts both objects in a bundle under the keys that
 * GaAuthBaseActivity.handleIntent reads. It then starts the matching activity and finishes this
 * one. With no response or an unknown mode, code 4102 is reported and nothing starts.
 */
package cn.zaltalor.sdk.wiiauth.activities.ga_auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.net.bean.IdInfoBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.zaltalor.sdk.wiiauth.page.GaInputDataPage;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.util.WaUtils;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

public class GaAuthInputDataActivity extends BasePageActivity implements GaInputDataPage.SubmitListener {

    private View.OnClickListener exitListener;
    private View.OnClickListener submitListener;
    private GaAuthCheckCertTokenResp certResp;
    /**
     * Created once and refilled on every submit; onSaveInstanceState does not save it.
     */
    private GaAuthDataBean authData = new GaAuthDataBean();

    private void showInputPage() {
        GaInputDataPage inputDataPager = new GaInputDataPage(this);
        // Without a response, the page keeps its default field visibility.
        if (certResp != null) {
            inputDataPager.applyVisibility(this.certResp.getNeedInfo());
        }

        inputDataPager.setmListner(this);
        inputDataPager.bindInputHelper(this.getKeyboardHelper());
        this.switchPage(inputDataPager, false);
    }

    private void showExitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("是否退出认证流程？");
        dialog.setOnConfirmListener(this.exitListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open custom keyboard, and asks about leaving only when no keyboard
        // is showing.
        if (this.getKeyboardHelper() != null && this.getKeyboardHelper().isShowing()) {
            this.getKeyboardHelper().hide();
        } else {
            this.showExitDialog();
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the cert-token response is restored; the ID data is rebuilt from the submitted
        // values each time.
        this.certResp = savedInstanceState.getParcelable("saveGaAuthInputEntity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("saveGaAuthInputEntity", this.certResp);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void handleIntent(Bundle args) {
        super.handleIntent(args);
        // The response is taken only when the intent holds one under the WaUtils.getKeyRequest()
        // key; otherwise certResp keeps its restored or null value.
        if (args != null && args.getParcelable(WaUtils.getKeyRequest()) != null) {
            this.certResp = args.getParcelable(WaUtils.getKeyRequest());
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        this.showInputPage();
    }

    @Override
    public void initViews() {
        super.initViews();
        this.getTitleBar().setVisibility(View.GONE);
        this.exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports 10005 with the response's token, or with a null token when no response
                // arrived.
                GaAuthCheckCertTokenResp resp = getCertResp(GaAuthInputDataActivity.this);
                AuthArgs.notifyResult(resp != null ? resp.getCertToken() : null, 10005);
                GaAuthInputDataActivity.this.finish();
            }
        };
        this.submitListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // certResp must be set, because its token is read directly; the inherited
                // errorCode and incompleteMessage are reported with it.
                AuthArgs.notifyResult(getCertResp(GaAuthInputDataActivity.this).getCertToken(), getInputErrorCode(GaAuthInputDataActivity.this), getInputErrorMsg(GaAuthInputDataActivity.this));
                GaAuthInputDataActivity.this.finish();
            }
        };
        // Sends the title bar back button through onBackPressed, so an open keyboard closes before
        // the exit dialog appears.
        this.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GaAuthInputDataActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onSubmit(String idNumber, String fullName, String idStartDate, String idEndDate) {
        IdInfoBean idInfo = new IdInfoBean();
        idInfo.setIdNum(idNumber);
        idInfo.setFullName(fullName);
        idInfo.setIdStartDate(idStartDate);
        idInfo.setIdEndDate(idEndDate);
        // Checked after idInfo is built; a missing response reports 4102 with a null token and
        // starts nothing.
        if (this.certResp == null) {
            AuthArgs.notifyResult(null, 4102);
            this.finish();
            return;
        }
        this.authData.setAuthMode(this.certResp.getMode());
        this.authData.setIdInfo(idInfo);
        Bundle bundle = new Bundle();
        bundle.putParcelable("GaAuthCertTokenExtra", this.certResp);
        bundle.putParcelable("GaAuthIdInfoExtra", this.authData);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        LogUtil.d("zca", "mode:" + this.certResp.getMode());
        // Modes 18 and 66 share one activity, as do 31 and 79; for example, mode 31 opens
        // GaAuth79BleActivity. Each case finishes this activity after starting the next, so
        // pressing back there does not return to the input page.
        switch(this.certResp.getMode()) {
            case 18:
            case 66:
                intent.setClass(this, GaAuth66Activity.class);
                this.startActivity(intent);
                this.finish();
                return;
            case 22:
                intent.setClass(this, GaAuth22Activity.class);
                this.startActivity(intent);
                this.finish();
                return;
            case 31:
            case 79:
                intent.setClass(this, GaAuth79BleActivity.class);
                this.startActivity(intent);
                this.finish();
                return;
            // Any other mode reports 4102 with the response's token and finishes without starting
            // a flow.
            default:
                AuthArgs.notifyResult(this.certResp.getCertToken(), 4102);
                this.finish();
        }
    }

    public static GaAuthCheckCertTokenResp getCertResp(GaAuthInputDataActivity _this) {
        return _this.certResp;
    }

    public static int getInputErrorCode(GaAuthInputDataActivity _this) {
        return _this.errorCode;
    }

    public static String getInputErrorMsg(GaAuthInputDataActivity _this) {
        return _this.incompleteMessage;
    }

    @Override
    public void onPageAttached(BasePage page) {
    }
}
