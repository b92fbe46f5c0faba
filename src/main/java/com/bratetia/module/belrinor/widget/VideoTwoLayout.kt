/*
 * Sizes a frame layout so that its width comes from half the offered height, while the height
 * passes through unchanged and both measure modes are kept.
 */
package com.bratetia.module.belrinor.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class VideoTwoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val new_width_size: Int
        val height_size: Int
        // The offered width only picks the branch: when the space is wider than tall, a height of
        // 900 gives 900/2/9*16 = 800 wide; otherwise a height of 1600 gives 1600/2/16*9 = 450
        // wide.
        if (widthSize > heightSize) {
            new_width_size = (heightSize * 1f / 2 / 9 * 16).toInt()
            height_size = heightSize
        } else {
            new_width_size = (heightSize * 1f / 2 / 16 * 9).toInt()
            height_size = heightSize
        }
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(new_width_size, widthMode),
            MeasureSpec.makeMeasureSpec(height_size, heightMode)
        )
    }
}
