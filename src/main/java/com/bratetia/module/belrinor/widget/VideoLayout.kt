/*
 * Sizes a frame layout to a 16:9 shape from the space it is offered, keeping the parent's measure
 * modes.
 */
package com.bratetia.module.belrinor.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class VideoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // In landscape space, width becomes height times 16/9, so 900 tall gives 1600 wide; in
        // portrait space, height becomes width times 16/9, so 540 wide gives 960 tall.
        if (widthSize > heightSize) {
            widthSize = (heightSize * 1f / 9 * 16).toInt()
        } else {
            heightSize = (widthSize * 1f / 9 * 16).toInt()
        }

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(widthSize, widthMode),
            MeasureSpec.makeMeasureSpec(heightSize, heightMode)
        )
    }
}
