/*
 * Asks for a non-empty text in a dialog that cannot be dismissed with back, and hands the answer
 * to another thread. OK stores the text in result and cancel stores "". Either way the dialog is
 * dismissed and notifyAll is called on the shared lock.
 */
package net.belrerix.pki.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.belrerix.pki.GeneralDevice;
import net.belrerix.pki.crypto.android.netcacrypto.R;

/**
 * 输入界面
 *
 */
public class InputDialog extends BaseDialog implements android.view.View.OnClickListener {

    private Context context;
    private GeneralDevice belrerixDevice = null;
    /**
     * Stays null until a button closes the dialog; "" means cancel, since OK never accepts empty
     * text.
     */
    public String result = null;
    private String hint = null;

    private TextView errorView = null;
    private EditText input = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private TextView tipsView = null;

    private final Object lock;

    public InputDialog(GeneralDevice belrerixDevice, Context context, String hint, Object lock) {
        super(context,R.style.belrerix_passwordDialog);
        this.context = context;
        this.hint = hint;
        this.belrerixDevice = belrerixDevice;
        this.lock = lock;
        setupViews();
    }

    public String getResult() {
        return result;
    }

    public void setupViews() {
        setContentView(R.layout.interface_input_dialog_layout);
        setCancelable(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        tipsView = findViewById(R.id.input_dialog_tips);
        input = findViewById(R.id.input_dialog_password);
        errorView = findViewById(R.id.input_dialog_remain_times);
        okButton = findViewById(R.id.input_dialog_ok);
        cancelButton = findViewById(R.id.input_dialog_cancel);
        // Without a hint, the tip text from the layout stays.
        if (!TextUtils.isEmpty(hint)) {
            tipsView.setText(hint);
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        applyOverlayType(context);
    }

    public void onClick(View view) {
        if (view == okButton) {
            String pin = input.getText().toString();
            // Empty input keeps the dialog open and only shows the error text.
            if (TextUtils.isEmpty(pin)) {
                errorView.setText("密码不能为空！");
                return;
            }
            result = pin;
            dismiss();
            // Holding the lock is required for notifyAll; a waiting thread can then read
            // getResult.
            synchronized (lock) {
                lock.notifyAll();
            }
        }
        if (view == cancelButton) {
            result = "";
            dismiss();
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

}
