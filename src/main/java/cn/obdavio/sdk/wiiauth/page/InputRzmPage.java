/*
 * Collects one code string and forwards it through OnNextListener; initViews wires the button
 * during construction, and setNextListener can be called any time before the press.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

/**
 * 认证码输入页：8 位认证码填写完整后进入下一步。
 */
public class InputRzmPage extends BasePage {
    public EditText codeInput;
    public TextView tipsText;
    public Button nextButton;
    public OnNextListener listener;

    public InputRzmPage(Context context) {
        super(context);
    }

    public InputRzmPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputRzmPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_input_rzm;
    }

    @Override
    public void initViews() {
        codeInput = findViewById(R.id.edt_rzm);
        tipsText = findViewById(R.id.tv_rzm_tips);
        nextButton = findViewById(R.id.btn_rzm_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim drops only leading and trailing spaces: " 12345678 " passes as 12345678,
                // while "1234 5678" stays nine characters and is rejected.
                String code = codeInput.getText().toString().trim();
                // Only the length is checked, so letters and symbols count like digits.
                if (code.length() != 8) {
                    tipsText.setText(R.string.wa_rzm_tips);
                } else if (listener != null) {
                    listener.onNext(code);
                }
            }
        });
    }

    public void setNextListener(OnNextListener listener) {
        this.listener = listener;
    }

    public interface OnNextListener {
        void onNext(String authCode);
    }
}
