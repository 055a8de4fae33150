/*
 * One course card in the week view. After inflation it looks up its child views and installs the
 * focus animation and a click handler. Its public fields let binding code fill the children and
 * set the model and position. A click runs the model's route, so clicking does nothing until
 * setModel is called.
 */
package com.obvovo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.FocusHighlightUtil
import com.lovesport.lc.AutoLinearLayout
import com.obvovo.R
import com.obvovo.model.CustomCourseModel

/**
 * 定制课程中一天的卡片（custom_course_adapter_item）：日期及两侧连线、课程图、状态遮罩、标题与描述，
 * 由 CustomCourseAdapter 绑定；点击打开这节课的路由。
 */
class CustomCourseView : AutoLinearLayout {
    /**
     * All children are looked up in onFinishInflate, so reading them before the layout is inflated
     * throws.
     */
    lateinit var mLeftLineView: View
    lateinit var mRightLineView: View
    lateinit var mDateView: TextView
    lateinit var mVideoImageView: ImageView
    lateinit var mStatusLayout: View
    lateinit var mStatusImage: ImageView
    lateinit var mStatusText: TextView
    lateinit var mVideoTextView: TextView
    lateinit var mVideoDescView: TextView

    var position = 0
    /**
     * The same list as DATE_STRINGS, reachable from an instance.
     */
    val dateStrings = DATE_STRINGS
    private var mModel: CustomCourseModel? = null
    val model get() = mModel

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        mLeftLineView = findViewById(R.id.left_line)
        mRightLineView = findViewById(R.id.right_line)
        mDateView = findViewById(R.id.date)
        mVideoImageView = findViewById(R.id.video_image)
        mStatusLayout = findViewById(R.id.status_layout)
        mStatusImage = findViewById(R.id.status_image)
        mStatusText = findViewById(R.id.status_text)
        mVideoTextView = findViewById(R.id.video_title)
        mVideoDescView = findViewById(R.id.video_desc)
        // The animator is installed once here and then run with hasFocus on every focus change.
        FocusHighlightUtil.setFocusAnimator(this)
        setOnFocusChangeListener { _, hasFocus -> FocusHighlightUtil.executeFocusAnimator(this, hasFocus) }
        setOnClickListener { mModel?.execute(context) }
    }

    fun setModel(model: CustomCourseModel) {
        mModel = model
    }

    companion object {
        /**
         * 七天的名称，按位置取
         */
        @JvmField
        val DATE_STRINGS = listOf(R.string.custom_day_1, R.string.custom_day_2, R.string.custom_day_3, R.string.custom_day_4,
                R.string.custom_day_5, R.string.custom_day_6, R.string.custom_day_7)
    }
}
