/*
 * Drives the two-pass entry of an 8-character code through one RzmEditText and a TextWatcher. The
 * first full entry is stored, the card shakes, the view slides in from above cleared and the next
 * button appears; the second full entry enables that button, and the click compares both before
 * calling nextListener or resetting with a mismatch dialog. firstInputPhase and confirmed select
 * the branch taken in the watcher and in onClick. inflateContent, then bindInputHelper, must run
 * before the user types, because the watcher and click handler use inputHelper without a null
 * check.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.callback.ResultCallback;
import cn.zaltalor.sdk.wiiauth.util.AuthArgs;
import cn.zaltalor.sdk.wiiauth.util.EditTextGuard;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import cn.zaltalor.sdk.wiiauth.widget.PageTransitionAnimation;
import cn.zaltalor.sdk.wiiauth.widget.RzmEditText;
import cn.zaltalor.sdk.wiiauth.widget.listener.ResetAction;

/**
 * Entry of an 8-character code, taken twice and compared before nextListener is called. After
 * markConfirmed, each entry that reaches 8 characters is passed on directly.
 */
public class InputRzmPage extends BasePage implements View.OnClickListener {

    private TextView titleText;
    private TextView explainText;
    private RzmEditText codeEditText;
    private Button nextButton;

    private boolean firstInputPhase = true;     // 初始是第一次输入
    private String firstCode;   // 首次输入的认证码
    private String secondCode;  // 再次输入的认证码
    /**
     * Holds the matched value from a successful comparison until a reset clears it.
     */
    private String code;
    private boolean confirmed;  // 是否已经过确认

    private ResultCallback<String> nextListener;    // 页面跳转回调
    private EditTextGuard inputHelper;

    public InputRzmPage(Context context) {
        this(context, null);
    }

    public InputRzmPage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputRzmPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_input_rzm_zal;
    }

    @Override
    public void inflateContent() {
        super.inflateContent();
        titleText = findViewById(R.id.tv_title);
        explainText = findViewById(R.id.tx_rzm_explain);
        codeEditText = findViewById(R.id.edt_rzm);
        nextButton = findViewById(R.id.btn_next);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                codeEditText.invalidate();
                // Any length other than 8, including the 0 caused by clearing the field, ends
                // here; in the first phase the button is left as it is.
                if (s.toString().length() != 8) {   // 认证码长度不足 8 位
                    // 第二次输入或已确认状态下禁用按钮
                    if (!firstInputPhase || confirmed) {
                        // Disabling here keeps a partly edited second entry or confirmed code from
                        // being submitted.
                        nextButton.setEnabled(false);
                    }
                    return;
                }

                // A full entry in the first phase, or any full entry once confirmed, goes to
                // firstCode and ends the first phase.
                if (firstInputPhase || confirmed) {  // 当前是首次输入
                    firstCode = s.toString();
                    firstInputPhase = false;
                    // In confirmed mode every later 8-character edit comes back here, so the
                    // edited code replaces firstCode and is passed on again.
                    if (confirmed) {    // 已确认状态
                        inputHelper.hideKeyboard();
                        if (confirmed && nextListener != null) {
                            nextListener.onResult(firstCode);  // 跳过第二次输入，直接回调
                        }
                        return;
                    }

                    // The switch to the second entry is handed to the shake animation's action
                    // instead of being run here.
                    playShakeAnimation(new ResetAction() {
                        @Override
                        public void run() {
                            inputHelper.hideKeyboard();
                            titleText.setText("请再次输入认证码*");      // 更新界面
                            nextButton.setVisibility(View.VISIBLE);
                            playSlideAnimation(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // Clearing at slide start fires the watcher with empty text;
                                    // firstInputPhase is already false, so that call disables the
                                    // button before the second entry begins.
                                    codeEditText.getText().clear(); // 清空认证码输入框
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    AuthArgs.showKeyboard(codeEditText);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    });
                } else {    // 当前是二次输入
                    // Once the second entry is complete the text is masked and the guard keyboard
                    // reset; the comparison waits for the button click.
                    secondCode = s.toString();
                    codeEditText.hideText();
                    inputHelper.resetKeyboard();
                    nextButton.setEnabled(true);
                    inputHelper.hideKeyboard();
                }
            }
        };

        codeEditText.addTextChangedListener(textWatcher);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {   // 点击“下一步”按钮
            inputHelper.hideKeyboard();      // 隐藏键盘
            // Once confirmed, a click resends firstCode without any comparison.
            if (confirmed) { // 已确认状态
                if (nextListener != null) {
                    nextListener.onResult(firstCode);
                }
                return;
            }

            // E.g. 12345678 twice passes code on; 12345678 then 12345679 resets the input and
            // shows the dialog.
            if (firstCode.equals(secondCode)) { // 两次输入的认证码一致
                nextButton.setEnabled(false);   // 防止重复点击
                code = secondCode;
                nextListener.onResult(code);
            } else {
                // 不一致则重置输入并弹出提示框
                resetInput();                   // 重置输入框内容为初始状态
                showMismatchDialog();
            }
        }
    }

    /**
     * Runs inside the shake action: the field is cleared while firstInputPhase is still false, so
     * the watcher disables the button, then the phase flag and stored codes are reset to empty
     * strings and the view slides in again with the keyboard shown at the end.
     */
    private void resetInput() {
        playShakeAnimation(new ResetAction() {
            @Override
            public void run() {
                codeEditText.getText().clear();
                nextButton.setVisibility(View.GONE);
                firstInputPhase = true;
                firstCode = "";
                secondCode = "";
                code = "";
                nextButton.setEnabled(false);
                inputHelper.resetKeyboard();
                codeEditText.hideText();

                playSlideAnimation(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AuthArgs.showKeyboard(codeEditText);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * The listener receives firstCode after confirmation or the matched code after a comparison;
     * the mismatch path never calls it.
     */
    public void setNextListener(ResultCallback<String> nextListener) {
        this.nextListener = nextListener;
    }

    /**
     * setBtnText and setTips need inflateContent to have run, since they use the views it looks
     * up.
     */
    public void setBtnText(@StringRes int resId) {
        nextButton.setText(resId);
    }

    public void setTips(String tips) {
        titleText.setText(tips);
    }

    /**
     * After this call, each time the code reaches 8 characters nextListener is called at once, and
     * the hidden button is never shown for a second entry.
     */
    public void markConfirmed() {
        confirmed = true;
        nextButton.setEnabled(false);
        nextButton.setVisibility(View.GONE);
    }

    /**
     * The guard's show and hide callbacks reveal and mask the code, so the code is shown while the
     * guard keyboard is up and masked when it goes down; option value 11 is passed as given.
     */
    public void bindInputHelper(@NonNull EditTextGuard helper) {
        this.inputHelper = helper;
        EditTextGuard.GuardOptions guardOptions = new EditTextGuard.GuardOptions(codeEditText, 11);
        guardOptions.setCallback(new EditTextGuard.GuardOptions.GuardCallback() {
            @Override
            public void onShow() {
                codeEditText.showText();
            }

            @Override public void onHide() {
                codeEditText.hideText();
            }
        });

        inputHelper.attach(guardOptions);
    }

    /**
     * Slides the parent view from one of its own heights above into place over 400 ms; the
     * caller's listener clears or refocuses the field at its start or end.
     */
    private void playSlideAnimation(Animation.AnimationListener listener) {
        /*从上方滑入的动画*/
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,  // X轴起始值
                Animation.RELATIVE_TO_SELF, 0,  // X轴结束值，X轴不发生变化
                Animation.RELATIVE_TO_SELF, -1, // Y轴起始值为自身高度的 -1 倍
                Animation.RELATIVE_TO_SELF, 0   // Y轴的结束值为0
        );
        translateAnimation.setDuration(400);
        translateAnimation.setAnimationListener(listener); // 设置监听对象
        ((View) getParent()).startAnimation(translateAnimation);
    }

    private void playShakeAnimation(ResetAction resetAction) {
        // This page must have a parent and a grandparent that are Views when an entry completes,
        // since both are cast and the shake runs on the grandparent.
        View cardPage = (View) ((View) getParent()).getParent();
        PageTransitionAnimation pageAnimation = new PageTransitionAnimation();
        pageAnimation.setAction(resetAction);
        cardPage.startAnimation(pageAnimation);
    }

    /**
     * A new ConfirmDialog is built for each mismatch.
     */
    private void showMismatchDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setMessage("两次输入的认证码不一致，请重新输入");
        dialog.show();
    }
}
