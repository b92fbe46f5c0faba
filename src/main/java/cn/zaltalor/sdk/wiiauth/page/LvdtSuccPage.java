/*
 * Shows a result screen with one image, set from encoded image bytes after inflation.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

/**
 * 识别页面，显示识别成功界面，以及最终照片
 */
public class LvdtSuccPage extends BasePage {

    private ImageView resultImage;

    public LvdtSuccPage(Context context) {
        super(context);
    }

    public LvdtSuccPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LvdtSuccPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_lvdt_succ;
    }

    @Override
    public void inflateContent() {
        super.inflateContent();
        resultImage = findViewById(R.id.pic_result);
    }

    /**
     * Decodes the whole array with BitmapFactory; bytes that cannot be decoded yield a null
     * bitmap, which leaves the ImageView empty, and the array itself must be non-null since its
     * length is read. Call after inflateContent.
     */
    public void setAvatar(byte[] bestImageBytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bestImageBytes, 0, bestImageBytes.length);
        resultImage.setImageBitmap(bitmap);
    }
}
