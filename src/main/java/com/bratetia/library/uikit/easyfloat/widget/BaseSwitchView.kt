package com.bratetia.library.uikit.easyfloat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.bratetia.library.uikit.easyfloat.interfaces.OnTouchRangeListener

/** 浮窗切换控件基类 */
abstract class BaseSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {


    /** 设置触摸范围监听 */
    abstract fun setTouchRangeListener(
        event: MotionEvent,
        listener: OnTouchRangeListener? = null
    )

}
