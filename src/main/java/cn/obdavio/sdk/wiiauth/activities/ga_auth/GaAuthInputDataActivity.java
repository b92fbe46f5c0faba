/*
 * Collects ID details before the Ga live-detection step. restoreState takes the cert-token
 * response from the authRequestContent extra, showTips builds a GaInputDataPage whose visible
 * fields and skip flags follow that response, and onInfoSubmit stores the entered values in
 * dataBean. It then forwards the response and dataBean under the extra keys that
 * GaAuthBaseActivity.restoreState reads, picks the target activity by mode, and finishes itself.
 * Leaving early reports 10005 through cancelListener.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.obdavio.sdk.wiiauth.page.GaInputDataPage;
import jalvotra.internal.http.core.util.AuthUtils;

import java.util.List;

import sdk.auth.core.module.util.KeyboardHelper;

public class GaAuthInputDataActivity extends BasePageActivity implements GaInputDataPage.OnInfoSubmitListener {

    public View.OnClickListener cancelListener;
    /**
     * Final, and filled only in onInfoSubmit, where the auth mode and ID info are set before it is
     * parcelled into the intent.
     */
    public final GaAuthDataBean dataBean = new GaAuthDataBean();
    public GaAuthCheckCertTokenResp certTokenResp;

    @Override
    public void onPageAttached(BasePage page) {

    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard if it is showing, so only a later press asks to
        // exit.
        if (null != keyboardHelper && keyboardHelper.showing) {
            keyboardHelper.hide();
            return;
        }
        this.showExitConfirm();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses its own save key, separate from the authRequestContent launch extra.
        this.certTokenResp = savedInstanceState.getParcelable("saveGaAuthInputEntity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("saveGaAuthInputEntity", this.certTokenResp);
        super.onSaveInstanceState(outState);
    }

    public final void showExitConfirm() {
        this.showDialog(this.getString(R.string.wa_exit_auth_flow), null, null, this.cancelListener, null, true, true);
    }

    @Override
    public boolean restoreState(Bundle extras) {
        // Returns false without a bundle or the authRequestContent key; a key present with a null
        // value still returns true and leaves certTokenResp null.
        if (extras != null && extras.containsKey("authRequestContent")) {
            this.certTokenResp = extras.getParcelable("authRequestContent");
            return true;
        }
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar.setVisibility(View.GONE);
        cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports 10005 with the cert token and finishes; it dereferences certTokenResp,
                // so it relies on restoreState having set it.
                AuthUtils.sendResult(certTokenResp.getCertToken(), 10005);
                GaAuthInputDataActivity.this.finish();
            }
        };

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaAuthInputDataActivity.this.onBackPressed();
            }
        };
        backButton.setOnClickListener(backListener);
    }

    @Override
    public void showTips() {
        GaInputDataPage inputDataPage = new GaInputDataPage(this);

        if (null != this.certTokenResp) {
            List<String> needInfo = certTokenResp.getNeedInfo();
            GaAuthCheckCertTokenResp.ConcealInfo concealInfo = this.certTokenResp.getConcealInfo();

            // With conceal info, the ID number and name are always shown and are prefilled when
            // present. The date section shows only if needInfo lists idStartDate or idEndDate;
            // otherwise skipDate is set.
            if (null != concealInfo) {
                inputDataPage.idNumLayout.setVisibility(View.VISIBLE);
                inputDataPage.fullNameLayout.setVisibility(View.VISIBLE);

                if (needInfo != null && (needInfo.contains("idStartDate") || needInfo.contains("idEndDate"))) {
                    inputDataPage.dateLayout.setVisibility(View.VISIBLE);
                } else {
                    inputDataPage.skipDate = true;
                }
                if (null != concealInfo.getFullName()) {
                    inputDataPage.fullNameInput.setText(concealInfo.getFullName());
                }
                if (null != concealInfo.getIdNum()) {
                    inputDataPage.idNumInput.setText(concealInfo.getIdNum());
                }
            } else if (needInfo != null && needInfo.size() != 0) {
                // Each listed item reveals its layout, and any layout still GONE afterwards sets
                // its hide or skip flag; for example, a needInfo holding only fullName shows the
                // name field and sets hideIdNum and skipDate.
                for (String item : needInfo) {
                    if ("idNum".equals(item)) {
                        inputDataPage.idNumLayout.setVisibility(View.VISIBLE);
                    } else if ("fullName".equals(item)) {
                        inputDataPage.fullNameLayout.setVisibility(View.VISIBLE);
                    } else if ("idStartDate".equals(item)) {
                        inputDataPage.dateLayout.setVisibility(View.VISIBLE);
                    } else if ("idEndDate".equals(item)) {
                        inputDataPage.dateLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (inputDataPage.idNumLayout.getVisibility() == View.GONE) {
                    inputDataPage.hideIdNum = true;
                }
                if (inputDataPage.fullNameLayout.getVisibility() == View.GONE) {
                    inputDataPage.hideFullName = true;
                }
                if (inputDataPage.dateLayout.getVisibility() == View.GONE) {
                    inputDataPage.skipDate = true;
                }
            } else {
                // A null or empty needInfo shows all three sections with no flags; a null
                // certTokenResp skips all of this and the page keeps its own defaults.
                inputDataPage.idNumLayout.setVisibility(View.VISIBLE);
                inputDataPage.fullNameLayout.setVisibility(View.VISIBLE);
                inputDataPage.dateLayout.setVisibility(View.VISIBLE);
            }
        }

        inputDataPage.setmListner(this);
        inputDataPage.keyboardHelper = this.keyboardHelper;
        // Binds the ID-number field to the shared keyboardHelper, which is dereferenced here and
        // so must be non-null.
        inputDataPage.keyboardHelper.addListener(new KeyboardHelper.InputBinding(inputDataPage.idNumInput, 10));
        this.switchPage(inputDataPage, false);
    }

    @Override
    public void onInfoSubmit(String idNum, String fullName, String startDate, String endDate) {
        IdInfoEntity idInfoEntity = new IdInfoEntity();
        idInfoEntity.setIdNum(idNum);
        idInfoEntity.setFullName(fullName);
        idInfoEntity.setIdStartDate(startDate);
        idInfoEntity.setIdEndDate(endDate);
        // The mode is copied into dataBean so the detection step sends it along with the ID info.
        this.dataBean.setAuthMode(this.certTokenResp.getMode());
        this.dataBean.setIdInfo(idInfoEntity);
        Bundle bundle = new Bundle();
        // These are the two keys GaAuthBaseActivity.restoreState requires; it returns false when
        // either is missing.
        bundle.putParcelable("GaAuthCertTokenExtra", this.certTokenResp);
        bundle.putParcelable("GaAuthIdInfoExtra", this.dataBean);
        Intent intent = new Intent();
        intent.putExtras(bundle);

        // Mode pairs route to one activity: 16 and 64 to GaAuth18Activity, 18 and 66 to
        // GaAuth66Activity, 22 to GaAuth22Activity, and 31 and 79 to GaAuth79BleActivity. Any
        // other mode reports 4102 and finishes without starting anything.
        switch (this.certTokenResp.getMode()) {
            case 16:
            case 64:
                intent.setClass(this, GaAuth18Activity.class);
                break;
            case 18:
            case 66:
                intent.setClass(this, GaAuth66Activity.class);
                break;
            case 22:
                intent.setClass(this, GaAuth22Activity.class);
                break;
            case 31:
            case 79:
                intent.setClass(this, GaAuth79BleActivity.class);
                break;
            default:
                AuthUtils.sendResult(this.certTokenResp.getCertToken(), 4102);
                this.finish();
                return;
        }
        startActivity(intent);
        // Finishing after the start removes this form from the back stack, so pressing back in the
        // next activity does not return here.
        this.finish();
    }
}
