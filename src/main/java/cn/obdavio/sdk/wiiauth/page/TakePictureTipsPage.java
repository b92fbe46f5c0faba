/*
 * Guide page with one picture button whose click is forwarded to a listener stored in a field. The
 * listener is looked up at click time, so it may be set before or after initViews.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

/**
 * description：拍照引导页-模版一
 */
public class TakePictureTipsPage extends BasePage{

    /**
     * May stay null; clicks are then ignored.
     */
    public View.OnClickListener clickListener;

    public TakePictureTipsPage(Context context) {
        super(context);
    }

    public TakePictureTipsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TakePictureTipsPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_take_picture_tips;
    }

    public void setBtnClickListener(View.OnClickListener clickListener){
        this.clickListener=clickListener;
    }

    @Override
    public void initViews() {
        super.initViews();
        Button takePicture=findViewById(R.id.btn_take_picture);
        // Wrapping the field instead of passing it directly means a later setBtnClickListener call
        // takes effect without rebinding the button.
        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }
}
