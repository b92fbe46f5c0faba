/*
 * Collects a PIN and has the device verify it on an AsyncTask before closing. The layout has two
 * inputs, a six-digit field and a free-text field, and inputLen decides which is shown and read.
 * On success the dialog is dismissed with the verified PIN kept in pin, and notifyAll is called on
 * the shared lock. On failure both inputs are cleared, the device's message is shown and the
 * dialog stays open. Cancel clears pin to "" and notifies the lock as well. onVerifyStarted and
 * onVerifyFinished are empty hooks run on the UI thread around each verification.
 */
package net.belrerix.pki.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.crypto.android.netcacrypto.R;
import net.belrerix.pki.crypto.android.views.PasswordEditText;

/**
 * 密码输入对话框
 */
public class PasswordDialog extends BaseDialog implements
        android.view.View.OnClickListener {

    private Context context;
    /**
     * Set by VerifyPinTask to the entered PIN, then reset to null on failure and to "" by
     * clearInput; after a success it holds the verified PIN.
     */
    private String pin;
    private String hint = null;

    private DeviceInterface device = null;

    private TextView tipsView = null;
    private EditText passwordInput = null;
    private TextView remainTimesView = null;
    private Button okButton = null;
    private Button cancelButton = null;

    private RelativeLayout rl_pin_cache_layout = null;

    private PasswordEditText edittext_input_6_number = null;
    private ToggleButton cachePin = null;

    /**
     * Toggle state captured when OK passes validation, and read by callers through
     * IsCacheThePinByDialogSelected.
     */
    private boolean isCacheThePinByDialog = false;

    private final Object lock;
    /**
     * 1 shows and reads the six-digit field, and 0 shows the free-text field. Other values leave
     * both visibilities as in the layout, and the free-text field is read.
     */
    private int inputLen = 0;
    /**
     * 0 unchecks and 1 checks the cache toggle, hiding its row in both cases so the user cannot
     * change it; other values leave the row as laid out.
     */
    private int cacheIndex = 0;

    public PasswordDialog(Context context, DeviceInterface device,
                          String hint, int inputLen, int cacheIndex, Object lock) {
        super(context,R.style.belrerix_passwordDialog);
        // Content is set before bindViews, since findViewById needs the layout.
        setContentView(R.layout.interface_input_6_number_dialog_layout);
        setCancelable(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        this.context = context;
        this.hint = hint;
        this.lock = lock;
        this.inputLen = inputLen;
        this.cacheIndex = cacheIndex;
        this.device = device;
        bindViews();
        if (!TextUtils.isEmpty(hint)) {
            tipsView.setText(hint);
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setPinCacheIndex();
        setPinOrPinSoInput();
        applyOverlayType(this.context);
    }

    private void setPinOrPinSoInput() {
        switch (inputLen) {
            case 1:
                edittext_input_6_number.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.GONE);
                break;
            case 0:
                edittext_input_6_number.setVisibility(View.GONE);
                passwordInput.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setPinCacheIndex() {
        int cacheIndex = this.cacheIndex;
        switch (cacheIndex) {
            case 0:
                cachePin.setChecked(false);
                rl_pin_cache_layout.setVisibility(View.GONE);
                break;
            case 1:
                cachePin.setChecked(true);
                rl_pin_cache_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    public void clearInput() {
        passwordInput.setText("");
        edittext_input_6_number.setText("");
        this.pin = "";
    }

    public String getPin() {
        return pin;
    }

    /**
     * 绑定界面上的组件
     * */
    public void bindViews() {
        tipsView = findViewById(R.id.input_dialog_tips);
        edittext_input_6_number = findViewById(R.id.input_6_dialog_password);
        passwordInput = findViewById(R.id.input_dialog_password);
        remainTimesView = findViewById(R.id.input_dialog_remain_times);
        okButton = findViewById(R.id.input_dialog_ok);
        cancelButton = findViewById(R.id.input_dialog_cancel);

        rl_pin_cache_layout = findViewById(R.id.rl_pin_cache_layout);
        cachePin = findViewById(R.id.tgbIsCachePin);
    }

    private String getInputText() {
        return inputLen == 1 ? edittext_input_6_number.getText().toString() : passwordInput.getText().toString();
    }

    public void onClick(View view) {
        // Clears any earlier message on every click.
        remainTimesView.setText("");
        if (view == okButton) {
            String pin = getInputText();
            if (TextUtils.isEmpty(pin)) {
                remainTimesView.setText("密码不能为空！");
                return;
            }

            // In six-digit mode the length must be exactly 6, so "12345" is refused here without
            // contacting the device.
            if (inputLen == 1 && pin.length() != 6) {
                remainTimesView.setText("密码必须为6位");
                return;
            }
            isCacheThePinByDialog = cachePin.isChecked();
            // Verification runs on a background thread; the dialog is closed only in
            // onPostExecute.
            new VerifyPinTask().execute(pin);
        }
        if (view == cancelButton) {
            clearInput();
            dismiss();
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    public boolean IsCacheThePinByDialogSelected() {
        return isCacheThePinByDialog;
    }

    /**
     * 调用设备接口验证口令
     *
     * */
    public class VerifyPinTask extends AsyncTask<String, Void, Boolean> {
        public String errString = "";

        @Override
        public Boolean doInBackground(String... params) {
            try {
                pin = params[0];
                boolean isVerifySuccess = device.verifyPin(params[0]);
                if (!isVerifySuccess) {
                    pin = null;
                    // errString is shown later by onPostExecute on the UI thread.
                    errString = device.getPinLeftErrorMsg();
                }
                return isVerifySuccess;
            } catch (Exception e) {
                pin = null;
                e.printStackTrace();
                errString = e.getMessage();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            onVerifyFinished();
            // doInBackground always returns a non-null Boolean, so unboxing here cannot fail.
            if (result) {
                dismiss();
                synchronized (lock) {
                    lock.notifyAll();
                }
                return;
            }
            // A failure keeps the dialog open for another try.
            clearInput();
            remainTimesView.setText(errString);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            onVerifyStarted();
        }
    }

    public void onVerifyFinished() {
    }

    public void onVerifyStarted() {
    }
}
