/*
 * Success page that shows either the decoded avatar bytes or a fallback drawable in its result
 * image. The page owns the bitmap that setAvatar decodes and recycles it when it is detached from
 * the window.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

/**
 * description：成功页-模版一
 */
public class LvdtSuccPage extends BasePage {
    public ImageView resultImage;
    public Bitmap avatarBitmap;

    public LvdtSuccPage(Context context) {
        super(context);
    }

    public LvdtSuccPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LvdtSuccPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_lvdt_succ;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The recycle check skips a bitmap that was never decoded or was already recycled;
        // clearing the field afterwards stops later code from touching the recycled bitmap.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
        avatarBitmap = null;
    }

    public void setAvatar(byte[] byteData) {
        if (byteData != null) {
            // BitmapFactory returns null for bytes it cannot decode, which leaves the image view
            // empty.
            avatarBitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
            resultImage.setImageBitmap(avatarBitmap);
        } else {
            resultImage.setImageResource(R.drawable.wa_ic_lvdt_fail);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        resultImage = findViewById(R.id.pic_result);
    }
}
