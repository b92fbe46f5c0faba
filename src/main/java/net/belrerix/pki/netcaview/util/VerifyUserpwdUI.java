/*
 * Non-cancelable dialog that takes one password entry and hands it to a thread waiting on a shared
 * lock object. OK with a non-empty entry stores it, dismisses, and wakes every waiter. Cancel
 * dismisses and wakes waiters without storing anything, so getPwdString returns null. Unlike
 * CheckPasswordDialog there is no confirm field and no length rule.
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

public class VerifyUserpwdUI extends Dialog implements View.OnClickListener {
    /**
     * Stays null unless OK is pressed with a non-empty entry.
     */
    public String pwdString = null;
    private String tips = null;
    /**
     * Lock supplied by the caller; it must be non-null since both buttons synchronize on it.
     */
    private Object myObject = null;
    private TextView remainTimes = null;
    private EditText pwd = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private TextView tipsEditText = null;
    private Context myContext = null;

    public String getPwdString() {
        return pwdString;
    }

    public VerifyUserpwdUI(Context context,
                           String tips, Object lockObj) {
        super(context, R.style.belrerix_view_passwordDialog);
        myContext = context;
        this.tips = tips;
        myObject = lockObj;
        initView();
    }

    public void initView() {
        setContentView(R.layout.belrerix_view_input_dialog_layout);
        setCancelable(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tipsEditText = findViewById(R.id.input_dialog_tips);
        if (!TextUtils.isEmpty(tips)){
            tipsEditText.setText(tips);
        }
        pwd = findViewById(R.id.input_dialog_password);
        remainTimes = findViewById(R.id.input_dialog_remain_times);
        // The remaining-attempts view starts hidden.
        remainTimes.setVisibility(View.GONE);
        okButton = findViewById(R.id.input_dialog_ok);
        cancelButton = findViewById(R.id.input_dialog_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Non-Activity contexts get an overlay window type: TYPE_APPLICATION_OVERLAY on API 26 and
        // above, TYPE_SYSTEM_ALERT below.
        if (!(myContext instanceof Activity)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == okButton){
            String password = pwd.getText().toString();
            // An empty entry keeps the dialog open and leaves the waiter blocked.
            if(TextUtils.isEmpty(password)) {
                remainTimes.setText("密码不能为空！");
            } else {
                // Stored before notifyAll so the woken thread sees it.
                pwdString = password;
                dismiss();
                synchronized (myObject) {
                    myObject.notifyAll();
                }
            }
        }
        if (view == cancelButton){
            dismiss();
            synchronized (myObject) {
                myObject.notifyAll();
            }
        }
    }


}
