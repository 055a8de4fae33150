/*
 * A LottieAnimationView with only the three standard view constructors, so it can be created in
 * code or inflated from XML with attributes and a style.
 */
package com.obvovo.view

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * Lottie动画View（登录界面的加载动画）
 */
class AutoLottieAnimationView : LottieAnimationView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
