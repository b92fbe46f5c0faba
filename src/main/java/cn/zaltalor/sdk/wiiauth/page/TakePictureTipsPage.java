/*
 * Shows a picture guidance layout whose button forwards clicks to a listener that can be set at
 * any time.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

/**
 * 拍照指导页
 */
public class TakePictureTipsPage extends BasePage {

    private View.OnClickListener clickListener;
    private Button takePictureButton;

    public TakePictureTipsPage(Context context) {
        super(context);
    }

    public TakePictureTipsPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TakePictureTipsPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_take_picture_tips;
    }

    @Override
    public void inflateContent() {
        super.inflateContent();
        takePictureButton = findViewById(R.id.btn_take_picture);
        // The fixed inner listener reads clickListener at click time, so setBtnClickListener works
        // before or after inflation and a null listener makes clicks do nothing.
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns the forwarding off.
     */
    public void setBtnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
