// Stand-in for com.lovesport.lc.AutoLinearLayout of the screen-scaling library (not served): a plain
// replacement written for this project; a LinearLayout with the standard constructors.
package com.lovesport.lc

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class AutoLinearLayout : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
