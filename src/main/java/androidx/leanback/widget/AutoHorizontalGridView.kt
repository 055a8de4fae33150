package androidx.leanback.widget

import android.content.Context
import android.util.AttributeSet

/**
 * 首页的Tab条
 */
class AutoHorizontalGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        HorizontalGridView(context, attrs, defStyle)
