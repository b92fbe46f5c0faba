/*
 * Result screen for an authentication flow, with a result image, an action button and up to five
 * label/value text rows. inflateContent must run before any other method, because it looks up
 * every view and caches the color used for failed rows. Each result setter relabels the rows, then
 * reads a status string one character per check, where '0' means pass. A non-'0' character, or an
 * empty or null string, sets "失败" in the default color and swaps in the fail seal image. Passing
 * rows are never touched, so they keep the text, color and image the layout gave them.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

public class AuthResultPage extends BasePage {
    /**
     * Shown in a value row whenever its check fails.
     */
    private final String successLabel = "成功";
    private final String failLabel = "失败";

    public Button button;
    public ImageView resultImage;
    public RelativeLayout contentLayout;

    public TextView txFirst;
    public TextView txSecond;
    public TextView txThird;
    public TextView txForth;
    public TextView txFifth;

    public TextView tvFirst;
    public TextView tvSecond;
    public TextView tvThird;
    public TextView tvForth;
    public TextView tvFifth;
    /**
     * Read from a color resource in inflateContent and applied to every failed value row.
     */
    private int defaultTextColor;

    public AuthResultPage(Context context) {
        super(context);
    }

    public AuthResultPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthResultPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_auth_result;
    }

    @Override
    public void inflateContent() {
        super.inflateContent();
        button = findViewById(R.id.btn);
        txFirst = findViewById(R.id.tx_first);
        txSecond = findViewById(R.id.tx_second);
        txThird = findViewById(R.id.tx_third);
        txForth = findViewById(R.id.tx_forth);
        txFifth = findViewById(R.id.tx_fifth);
        tvFirst = findViewById(R.id.tv_first);
        tvSecond = findViewById(R.id.tv_second);
        tvThird = findViewById(R.id.tv_third);
        tvForth = findViewById(R.id.tv_forth);
        tvFifth = findViewById(R.id.tv_fifth);
        resultImage = findViewById(R.id.img_result);
        contentLayout = findViewById(R.id.layout_content);
        defaultTextColor = ContextCompat.getColor(getContext(), R.color.wa_text_default);
    }

    public void setBtnText(@StringRes int text) {
        button.setText(text);
    }

    /**
     * A null listener leaves any earlier click handler in place.
     */
    public void setBtnListener(final OnClickListener listener) {
        if (listener != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling the clicked view first means the button ignores further taps until
                    // something enables it again.
                    view.setEnabled(false);
                    listener.onClick(view);
                }
            });
        }
    }

    /**
     * Labels three rows, then checks three status characters.
     */
    public void setAuth79Result(String result) {
        txFirst.setText("身份证识别");
        txSecond.setText("网证及认证码校验");
        txThird.setText("人像比对");

        // Null or empty input marks all three rows as failed without reading any character.
        if (TextUtils.isEmpty(result)) {
            resultImage.setImageResource(R.drawable.img_seal_fail);

            tvFirst.setTextColor(defaultTextColor);
            tvFirst.setText(failLabel);

            tvSecond.setTextColor(defaultTextColor);
            tvSecond.setText(failLabel);

            tvThird.setTextColor(defaultTextColor);
            tvThird.setText(failLabel);
            return;
        }

        // Needs at least three characters; a shorter non-empty string throws
        // StringIndexOutOfBoundsException after the labels are set but before any value row
        // changes.
        boolean isSuccess1 = result.charAt(0) == '0';
        boolean isSuccess2 = result.charAt(1) == '0';
        boolean isSuccess3 = result.charAt(2) == '0';
        // A leading '4' fails all three rows whatever follows. For example, "400" shows three
        // failures even though positions 1 and 2 are '0'.
        if (result.charAt(0) == '4') {
            resultImage.setImageResource(R.drawable.img_seal_fail);

            tvFirst.setText("失败");
            tvFirst.setTextColor(defaultTextColor);

            tvSecond.setText("失败");
            tvSecond.setTextColor(defaultTextColor);

            tvThird.setText("失败");
            tvThird.setTextColor(defaultTextColor);
        } else {
            // The fail image is set only here; a full pass keeps whatever image the layout shows.
            if (!isSuccess1 || !isSuccess2 || !isSuccess3) {
                resultImage.setImageResource(R.drawable.img_seal_fail);
            }
            if (isSuccess1) {
                //明显成功的样式
            } else {
                tvFirst.setTextColor(defaultTextColor);
                tvFirst.setText(failLabel);
            }
            // The second row follows the third character and the third row follows the second. For
            // example, "010" fails the third row and leaves the second row as it was.
            if (isSuccess3) {
                //明显成功的样式
            } else {
                tvSecond.setTextColor(defaultTextColor);
                tvSecond.setText(failLabel);
            }
            if (isSuccess2) {
                //明显成功的样式
            } else {
                tvThird.setTextColor(defaultTextColor);
                tvThird.setText(failLabel);
            }
        }


    }

    /**
     * Same checks as setAuth79Result without the '4' shortcut, so "400" fails only the first row.
     */
    public void setAuth22Result(String result) {
        txFirst.setText("实名校验");
        txSecond.setText("认证码校验");
        txThird.setText("人像比对");

        if (TextUtils.isEmpty(result)) {
            resultImage.setImageResource(R.drawable.img_seal_fail);

            tvFirst.setTextColor(defaultTextColor);
            tvFirst.setText(failLabel);

            tvSecond.setTextColor(defaultTextColor);
            tvSecond.setText(failLabel);

            tvThird.setTextColor(defaultTextColor);
            tvThird.setText(failLabel);
            return;
        }

        boolean isSuccess1 = result.charAt(0) == '0';
        boolean isSuccess2 = result.charAt(1) == '0';
        boolean isSuccess3 = result.charAt(2) == '0';
        // Failed rows are never reset, so calling a setter again after a failure leaves the
        // earlier failure text in place.
        if (!isSuccess1 || !isSuccess2 || !isSuccess3) {
            resultImage.setImageResource(R.drawable.img_seal_fail);
        }
        if (isSuccess1) {
            //明显成功的样式
        } else {
            tvFirst.setTextColor(defaultTextColor);
            tvFirst.setText(failLabel);
        }
        // As in setAuth79Result, the third character drives the second row and the second
        // character drives the third row.
        if (isSuccess3) {
            //明显成功的样式
        } else {
            tvSecond.setTextColor(defaultTextColor);
            tvSecond.setText(failLabel);
        }
        if (isSuccess2) {
            //明显成功的样式
        } else {
            tvThird.setTextColor(defaultTextColor);
            tvThird.setText(failLabel);
        }


    }

    /**
     * Hides the third row and reads only two characters; a one-character string throws at the
     * second charAt.
     */
    public void setAuth66Result(String result) {
        txThird.setVisibility(GONE);
        tvThird.setVisibility(GONE);
        txFirst.setText("实名校验");
        txSecond.setText("人像校验");

        if (TextUtils.isEmpty(result)) {
            resultImage.setImageResource(R.drawable.img_seal_fail);

            tvFirst.setTextColor(defaultTextColor);
            tvFirst.setText(failLabel);

            tvSecond.setTextColor(defaultTextColor);
            tvSecond.setText(failLabel);

            return;
        }

        boolean isSuccess1 = result.charAt(0) == '0';
        boolean isSuccess2 = result.charAt(1) == '0';
        if (!isSuccess1 || !isSuccess2) {
            resultImage.setImageResource(R.drawable.img_seal_fail);
        }

        if (isSuccess1) {
            //明显成功的样式
        } else {
            tvFirst.setTextColor(defaultTextColor);
            tvFirst.setText(failLabel);
        }

        if (isSuccess2) {
            //明显成功的样式
        } else {
            tvSecond.setTextColor(defaultTextColor);
            tvSecond.setText(failLabel);
        }


    }

    /**
     * 66：输入信息与人像
     */
    public void setAuth66InputAndPicture(String result) {
        // Uses only the first and fifth rows. It sets the visibility of all five, so the layout is
        // right even if another setter hid rows before.
        txFirst.setText("实名校验");
        txFifth.setText("人像比对");

        txSecond.setVisibility(GONE);
        tvSecond.setVisibility(GONE);
        txThird.setVisibility(GONE);
        tvThird.setVisibility(GONE);
        txForth.setVisibility(GONE);
        tvForth.setVisibility(GONE);
        txFifth.setVisibility(VISIBLE);
        tvFifth.setVisibility(VISIBLE);
        txFirst.setVisibility(VISIBLE);
        tvFirst.setVisibility(VISIBLE);

        if (TextUtils.isEmpty(result)) {
            resultImage.setImageResource(R.drawable.img_seal_fail);

            tvFirst.setTextColor(defaultTextColor);
            tvFirst.setText(failLabel);

            tvFifth.setTextColor(defaultTextColor);
            tvFifth.setText(failLabel);

            return;
        }

        // The first character drives the first row and the second drives the fifth row. For
        // example, "01" keeps the first row and fails the fifth.
        boolean isSuccess1 = result.charAt(0) == '0';
        boolean isSuccess2 = result.charAt(1) == '0';
        if (!isSuccess1 || !isSuccess2) {
            resultImage.setImageResource(R.drawable.img_seal_fail);
        }

        if (isSuccess1) {
            //明显成功的样式
        } else {
            tvFirst.setTextColor(defaultTextColor);
            tvFirst.setText(failLabel);
        }

        if (isSuccess2) {
            //明显成功的样式
        } else {
            tvFifth.setTextColor(defaultTextColor);
            tvFifth.setText(failLabel);
        }


    }

    /**
     * 66 ： 人脸和二代证录入
     */
    public void setAuth66DecAndPicture(String result) {
        // The fifth row gets a label but no result character ever sets its value, so its value
        // text comes only from the layout.
        txFirst.setText("实名校验");
        txForth.setText("人像比对");
        txFifth.setText("身份证识别");

        txSecond.setVisibility(GONE);
        tvSecond.setVisibility(GONE);
        txThird.setVisibility(GONE);
        tvThird.setVisibility(GONE);
        txForth.setVisibility(VISIBLE);
        tvForth.setVisibility(VISIBLE);
        txFifth.setVisibility(VISIBLE);
        tvFifth.setVisibility(VISIBLE);
        txFirst.setVisibility(VISIBLE);
        tvFirst.setVisibility(VISIBLE);

        if (TextUtils.isEmpty(result)) {
            resultImage.setImageResource(R.drawable.img_seal_fail);

            tvForth.setTextColor(defaultTextColor);
            tvForth.setText(failLabel);

            tvFirst.setTextColor(defaultTextColor);
            tvFirst.setText(failLabel);

            return;
        }

        // The first character drives the first row and the second drives the fourth row; at least
        // two characters are required.
        boolean isSuccess1 = result.charAt(0) == '0';
        boolean isSuccess2 = result.charAt(1) == '0';
        if (!isSuccess1 || !isSuccess2) {
            resultImage.setImageResource(R.drawable.img_seal_fail);
        }

        if (isSuccess1) {
            //明显成功的样式
        } else {
            tvFirst.setTextColor(defaultTextColor);
            tvFirst.setText(failLabel);
        }

        if (isSuccess2) {
            //明显成功的样式
        } else {
            tvForth.setTextColor(defaultTextColor);
            tvForth.setText(failLabel);
        }


    }


}
