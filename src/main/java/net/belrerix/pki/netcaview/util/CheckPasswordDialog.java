/*
 * Non-cancelable dialog that asks for a new password twice and hands the result to a thread
 * waiting on a shared lock object. OK checks the entry in three steps and shows the first failing
 * rule in the tv_remain_times view. On success it stores the password, dismisses, and wakes every
 * waiter on the lock. Cancel dismisses and wakes waiters without storing anything, so getPwdString
 * stays null.
 */
package net.belrerix.pki.netcaview.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.belrerix.pki.netcaview.R;

public class CheckPasswordDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String tips;
    private TextView tvTips;
    private EditText edtPwd, edtPwdCheck;
    private TextView tvRemainTimes;
    private Button btnOk, btnCancel;
    /**
     * Null until OK passes every check; a null read after waking is how a caller tells Cancel from
     * success.
     */
    public String pwdString;
    /**
     * Monitor shared with the waiting caller; it must be non-null because both buttons synchronize
     * on it.
     */
    private Object lockObj;

    public String getPwdString() {
        return pwdString;
    }

    public CheckPasswordDialog(Context context, String tips, Object lockObj) {
        super(context, R.style.belrerix_view_passwordDialog);
        this.context = context;
        this.tips = tips;
        this.lockObj = lockObj;
        initView();
    }

    private void initView(){
        setContentView(R.layout.belrerix_check_password_dialog);
        setCancelable(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvTips = findViewById(R.id.tv_tips);
        if (!TextUtils.isEmpty(tips)){
            tvTips.setText(tips);
        }
        edtPwd = findViewById(R.id.edt_password);
        edtPwdCheck = findViewById(R.id.edt_password_check);
        tvRemainTimes = findViewById(R.id.tv_remain_times);
        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Non-Activity contexts get an overlay window type: TYPE_APPLICATION_OVERLAY on API 26 and
        // above, TYPE_SYSTEM_ALERT below.
        if (!(context instanceof Activity)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnOk){
            String pwd = edtPwd.getText().toString();
            // Checks run in order and the first failure wins: "abc" typed in both fields passes
            // the empty and match checks, then fails the length check.
            if(TextUtils.isEmpty(pwd)) {
                tvRemainTimes.setText("密码不能为空!");
            } else if (!pwd.equals(edtPwdCheck.getText().toString())){
                tvRemainTimes.setText("密码不一致!");
            } else if (pwd.length() < 6) {
                tvRemainTimes.setText("密码长度小于6");
            } else {
                // Set before notifyAll so the woken thread reads the stored value.
                pwdString = pwd;
                dismiss();
                synchronized (lockObj) {
                    lockObj.notifyAll();
                }
            }
        }
        // Cancel leaves pwdString unchanged.
        if (view == btnCancel){
            dismiss();
            synchronized (lockObj) {
                lockObj.notifyAll();
            }
        }

    }
}
