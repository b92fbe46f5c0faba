/*
 * Collects identity details from the user and hands them on only when they pass format checks.
 * Whoever shows the page sets the public hide and skip flags, an optional KeyboardHelper and the
 * submit listener; onClick then reads the visible fields, checks them in a fixed order and either
 * writes one error message or calls the listener.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

import sdk.auth.core.module.util.KeyboardHelper;

/**
 * GA 认证信息补充页：按服务端要求显示身份证号、姓名和有效期，填写完整后提交。
 * 隐藏的字段不做校验，提交时为 null。
 */
public class GaInputDataPage extends BasePage implements View.OnClickListener {
    public View idNumLayout;
    public View fullNameLayout;
    public View dateLayout;
    public EditText idNumInput;
    public EditText fullNameInput;
    public EditText startDateInput;
    public EditText endDateInput;
    public TextView errorText;
    public Button nextButton;

    public boolean skipDate;
    public boolean hideIdNum;
    public boolean hideFullName;
    public KeyboardHelper keyboardHelper;

    public OnInfoSubmitListener listener;

    public GaInputDataPage(Context context) {
        super(context);
    }

    public GaInputDataPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GaInputDataPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_ga_input_data;
    }

    /**
     * Called from the BasePage constructor; nextButton is looked up here and this page registers
     * itself as its click listener, so these ids must exist in the inflated layout.
     */
    @Override
    public void initViews() {
        idNumLayout = findViewById(R.id.ll_ga_id_num);
        fullNameLayout = findViewById(R.id.ll_ga_full_name);
        dateLayout = findViewById(R.id.ll_ga_date);
        idNumInput = findViewById(R.id.edt_ga_id_num);
        fullNameInput = findViewById(R.id.edt_ga_full_name);
        startDateInput = findViewById(R.id.edt_ga_start_date);
        endDateInput = findViewById(R.id.edt_ga_end_date);
        errorText = findViewById(R.id.tv_ga_input_error);
        nextButton = findViewById(R.id.btn_ga_next);
        nextButton.setOnClickListener(this);
    }

    public void setmListner(OnInfoSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard on every press, whether or not the input passes.
        if (keyboardHelper != null) {
            keyboardHelper.hide();
        }
        // Upper-casing lets a final lowercase x pass: seventeen digits followed by x become
        // seventeen digits followed by X, which the pattern accepts.
        String idNum = hideIdNum ? null : idNumInput.getText().toString().trim().toUpperCase();
        String fullName = hideFullName ? null : fullNameInput.getText().toString().trim();
        String startDate = skipDate ? null : startDateInput.getText().toString().trim();
        String endDate = skipDate ? null : endDateInput.getText().toString().trim();
        // 身份证号 18 位，末位可为 X；有效期为 yyyyMMdd，截止日期可为“长期”
        if (!hideIdNum && !idNum.matches("\\d{17}[\\dX]")) {
            // Checks stop at the first failure, so only one message shows at a time; a hidden or
            // skipped field is null and its check is bypassed.
            errorText.setText(R.string.wa_ga_input_id_num_error);
        } else if (!hideFullName && TextUtils.isEmpty(fullName)) {
            errorText.setText(R.string.wa_ga_input_name_error);
        } else if (!skipDate && (!startDate.matches("\\d{8}") || !(endDate.matches("\\d{8}") || "长期".equals(endDate)))) {
            errorText.setText(R.string.wa_ga_input_date_error);
        } else {
            // Clears an earlier error before submitting; with no listener set, a valid press does
            // nothing more.
            errorText.setText(null);
            if (listener != null) {
                listener.onInfoSubmit(idNum, fullName, startDate, endDate);
            }
        }
    }

    public interface OnInfoSubmitListener {
        void onInfoSubmit(String idNum, String fullName, String startDate, String endDate);
    }
}
