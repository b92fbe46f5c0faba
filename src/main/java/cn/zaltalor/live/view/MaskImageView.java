/*
 * An AppCompat image view that changes only measurement, so its height follows its width and
 * ignores the height spec the parent sends.
 */
package cn.zaltalor.live.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MaskImageView extends AppCompatImageView {


    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context) {
        super(context);
    }


    // Height is derived from the width at a fixed 3:4 ratio
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width of 300 gives (int)(300 / 0.75) = 400 in EXACTLY mode; the width spec passes
        // through unchanged and the cast drops any fraction.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / 0.75), MeasureSpec.EXACTLY));
    }
}
