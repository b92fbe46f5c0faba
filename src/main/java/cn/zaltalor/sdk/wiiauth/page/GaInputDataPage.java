/*
 * Collects an ID number, a name and an ID validity period, and hands them to a SubmitListener when
 * the next button is pressed. Three flags gate that button: the two CheckEditText callbacks set
 * idValid and nameValid, and the date picker's confirm callback sets dateValid, each followed by
 * updateNextButton. applyVisibility shows the inputs a caller needs and marks any input left GONE
 * as already valid, so hidden fields never block submission. inflateContent must run before
 * applyVisibility or bindInputHelper, since both use the views it looks up.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.util.EditTextGuard;
import cn.zaltalor.sdk.wiiauth.util.LogUtil;
import cn.zaltalor.sdk.wiiauth.widget.CheckEditText;
import cn.zaltalor.sdk.wiiauth.widget.DatePickerDialog;

import java.util.List;

public class GaInputDataPage extends BasePage implements View.OnClickListener, CheckEditText.OnCheckListener, DatePickerDialog.DatePickerListener {

    private RelativeLayout nameLayout;
    private LinearLayout idLayout;
    private CheckEditText nameEditText;
    private CheckEditText idEditText;
    private RelativeLayout expiredLayout;
    private TextView endTimeText;
    private Button nextButton;

    private boolean nameValid;
    private boolean idValid;
    private boolean dateValid;

    private Context context;
    private SubmitListener listener;
    private String startDate;                            // 身份证有效期起始时间
    private String endDate;                              // 身份证有效期截止时间
    private DatePickerDialog datePicker;
    private EditTextGuard inputHelper;

    public GaInputDataPage(Context context) {
        this(context, null);
    }

    public GaInputDataPage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GaInputDataPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_ga_input_data_zal;
    }

    @Override
    public void inflateContent() {
        super.inflateContent();
        nameLayout = findViewById(R.id.rl_name);
        idLayout = findViewById(R.id.ll_id);
        nameEditText = findViewById(R.id.edt_name);
        idEditText = findViewById(R.id.edt_id);
        expiredLayout = findViewById(R.id.rl_expiredTime);
        endTimeText = findViewById(R.id.tv_end_time);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        idEditText.setOnCheckListener(this);
        nameEditText.setOnCheckListener(this);
        expiredLayout.setOnClickListener(this);
    }

    @Override
    public void onCheckChanged(boolean isValid) {

    }

    @Override
    public void onIdChecked(boolean isIdCardValid) {
        idValid = isIdCardValid;
        updateNextButton();
    }

    @Override
    public void onNameChecked(boolean isNameValid) {
        nameValid = isNameValid;
        updateNextButton();
    }

    /**
     * Recomputed from all three flags on each change, so an input that becomes invalid disables
     * the button again.
     */
    private void updateNextButton() {
        if (nameValid && idValid && dateValid) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            if (listener != null) {
                // startDate and endDate are null until a date has been confirmed, so the listener
                // can receive null dates when the expiry row was hidden.
                listener.onSubmit(idEditText.getText().toString(), nameEditText.getText().toString(), startDate, endDate);
            }
        } else if (v.getId() == R.id.rl_expiredTime) {
            // Hiding the keyboard and clearing the ID field's focus first keeps the keyboard from
            // staying over the picker.
            if (inputHelper != null && inputHelper.isKeyboardShowing()) {
                inputHelper.hideKeyboard();
            }
            idEditText.clearFocus();
            if (datePicker == null) {
                datePicker = new DatePickerDialog(context);
                datePicker.setListener(this);
            }
            datePicker.show();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any open picker is cancelled when the page leaves the window; nulling the field makes
        // the next tap on the expiry row build a new dialog.
        Dialog dialog = datePicker;
        if (dialog != null && dialog.isShowing()) {
            datePicker.cancel();
        }
        datePicker = null;
    }

    /**
     * 日期选择触发的响应方法
     */
    @Override
    public void onDateConfirmed() {
        endDate = datePicker.getEndDate();
        startDate = datePicker.getStartDate();

        LogUtil.log("zca", "idCardExpiredTime:" + endDate, "idCardStartTime:" + startDate);

        // If either date is empty the flag is cleared but endTimeText keeps what it showed before;
        // otherwise both dates are shown, e.g. 20200101 and 20400101 become 2020.01.01-2040.01.01.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            dateValid = false;
        } else {
            dateValid = true;
            endTimeText.setText(String.format("%s-%s", formatDate(startDate), formatDate(endDate)));
        }
        Dialog dialog = datePicker;
        if (dialog != null && dialog.isShowing()) {
            datePicker.dismiss();
        }
        updateNextButton();
    }

    public void setmListner(SubmitListener submitListener) {
        this.listener = submitListener;
    }

    /**
     * Splits the string after four and six characters, e.g. 20250315 gives 2025.03.15; null gives
     * an empty string and 00000000 gives the 长期有效 label. Any other input needs at least six
     * characters or substring throws.
     */
    public static String formatDate(String date) {
        if (date == null)
            return "";

        if (date.equals("00000000")) {
            return "长期有效";
        }

        return date.substring(0, 4) + "." + date.substring(4, 6) + "."
                + date.substring(6);
    }

    /**
     * 根据所需字段列表控制页面输入控件的显示
     */
    public void applyVisibility(List<String> gaRequirementList) {
        if (gaRequirementList == null || gaRequirementList.size() == 0) {
            idLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            expiredLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Keys only ever make inputs visible; idStartDate and idEndDate both map to the single
        // expiry row, and unknown keys are ignored.
        for (String key : gaRequirementList) {
            if ("idNum".equals(key)) {
                idLayout.setVisibility(View.VISIBLE);
            } else if ("fullName".equals(key)) {
                nameLayout.setVisibility(View.VISIBLE);
            } else if ("idStartDate".equals(key)) {
                expiredLayout.setVisibility(View.VISIBLE);
            } else if ("idEndDate".equals(key)) {
                expiredLayout.setVisibility(View.VISIBLE);
            }
        }

        // Any input still GONE after the loop counts as valid, e.g. the list [idNum] with the
        // other rows GONE in the layout means the button waits only for the ID check.
        if (idLayout.getVisibility() == View.GONE) {
            idValid = true;
        }

        if (nameLayout.getVisibility() == View.GONE) {
            nameValid = true;
        }

        if (expiredLayout.getVisibility() == View.GONE) {
            dateValid = true;
        }
    }

    /**
     * Attaches the guard to the ID field only, with option value 10. Once bound, tapping the
     * expiry row hides the guard keyboard through this helper if it is showing.
     */
    public void bindInputHelper(@NonNull EditTextGuard inputHelper) {
        this.inputHelper = inputHelper;
        // 为身份证号输入框绑定键盘
        EditTextGuard.GuardOptions guardOptions = new EditTextGuard.GuardOptions(idEditText, 10);
        this.inputHelper.attach(guardOptions);
    }

    /**
     * Receives values in the order id, name, start, end, taken from the edit texts and the last
     * confirmed dates.
     */
    public interface SubmitListener {
        void onSubmit(String id, String name, String startTime, String endTime);
    }
}
