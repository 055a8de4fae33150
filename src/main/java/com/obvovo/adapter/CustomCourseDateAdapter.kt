/*
 * Binds string resource ids to date labels in a focusable list and acts as their focus listener.
 * bindDate sets each label's text, attaches this adapter as its focus listener and marks it
 * selected only when its position equals mPosition. onFocusChange runs the focus highlight
 * animation and passes the event on to mFocusListener.
 */
package com.obvovo.adapter

import android.content.Context
import androidx.leanback.widget.FocusHighlightUtil
import android.view.View
import android.widget.TextView
import com.obvovo.R

class CustomCourseDateAdapter(ctx: Context) : CommonAdapter(ctx,R.layout.custom_course_date_adapter_item), View.OnFocusChangeListener{

    /**
     * -1 matches no adapter position, so no label is selected until this is changed.
     */
    var mPosition: Int = -1

    var mFocusListener: View.OnFocusChangeListener? = null

    override fun convert(holder: CommonViewHolder?, t: Any?) {
        // Items must be non-null Ints holding string resource ids; bindDate skips 0.
        val date = t as Int
       bindDate(holder,date)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (null != v) {
            if (hasFocus) {
                // A label that gains focus drops its selected state, so only the focus highlight
                // shows.
                v.isSelected = false
            }
            FocusHighlightUtil.executeFocusAnimator(v, hasFocus)
            if (mFocusListener != null){
                mFocusListener?.onFocusChange(v, hasFocus)
            }
        }
    }

    private fun setPosition(position: Int) {
        this.mPosition = position
    }

    private fun setOnFocusListener(listener: View.OnFocusChangeListener) {
        this.mFocusListener = listener
    }

    private fun bindDate(holder: CommonViewHolder?, date: Int) {
        if(holder!= null && date!= 0) {

            val text = holder.getView(R.id.date) as TextView
            text.text = mContext.resources.getString(date)
            text.onFocusChangeListener = this
            text.setSelected(false)
            FocusHighlightUtil.setFocusAnimator(text)
            val position = holder.position
            if(position == mPosition ) {
                text.setSelected(true)
            }
        }
    }
}
