/*
 * Shows a full-screen dialog with a hint line and two buttons for a playback error. Callers set
 * the hint, the button labels and the click listeners on a new instance before showing it.
 * onViewCreated then copies these fields into the views. Either button runs its optional listener
 * and then closes the dialog. showDialogForPlayError builds all three texts from string resources
 * and shows the dialog.
 */
package com.obvovo.fragment.dialog

import android.app.FragmentManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obvovo.MyApp
import com.obvovo.R

class PlayErrorDialog : FullScreenDialogFragment() {

    lateinit var mHintView: TextView
    lateinit var mLeftBtn: TextView
    lateinit var mRightBtn: TextView
    var rightClickListener: View.OnClickListener? = null
    var leftClickListener: View.OnClickListener? = null
    /**
     * These fields are read only in onViewCreated, so they must be set before the view is created;
     * later changes do not reach the views already shown.
     */
    var mHintText: String = ""
    var leftText: String = ""
    var rightText: String = ""

    override fun getLayoutId(): Int = R.layout.fragment_play_error_dialog

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHintView = view!!.findViewById(R.id.hint)
        mLeftBtn = view.findViewById(R.id.left_btn)
        mRightBtn = view.findViewById(R.id.right_btn)

        mHintView.text = mHintText
        // An empty label keeps the button text defined in the layout.
        if (!TextUtils.isEmpty(leftText)) {
            mLeftBtn.text = leftText
        }
        if (!TextUtils.isEmpty(rightText)) {
            mRightBtn.text = rightText
        }

        // The listener runs before the dismiss, and the dialog closes even when no listener is
        // set; dismissAllowingStateLoss also works after the host has saved its state.
        mRightBtn.setOnClickListener {
            rightClickListener?.onClick(it)
            dismissAllowingStateLoss()
        }
        mLeftBtn.setOnClickListener {
            leftClickListener?.onClick(it)
            dismissAllowingStateLoss()
        }
    }


    @Suppress("unused")
    private fun setHintText(s: String) {
        mHintText = s
    }

    @Suppress("unused")
    private fun setBtnText(leftText: String, rightText: String) {
        this.leftText = leftText
        this.rightText = rightText
    }

    private fun setBtnListener(leftClickListener: View.OnClickListener?, rightClickListener: View.OnClickListener?) {
        this.leftClickListener = leftClickListener
        this.rightClickListener = rightClickListener
    }

    companion object {
        private fun showDialog(
            fragmentManager: FragmentManager,
            hintString: String,
            leftText: String,
            rightText: String,
            leftClickListener: View.OnClickListener?,
            rightClickListener: View.OnClickListener?): PlayErrorDialog {

            val dialog = PlayErrorDialog()
            dialog.mHintText = hintString
            dialog.leftText = leftText
            dialog.rightText = rightText
            dialog.leftClickListener = leftClickListener
            dialog.rightClickListener = rightClickListener
            // show only commits a fragment transaction, so onViewCreated runs later and reads the
            // fields set above.
            dialog.show(fragmentManager, "NetErrorDialog")
            return dialog
        }

        fun showDialogForPlayError(
            fragmentManager: FragmentManager,
            errorCode: String,
            leftClickListener: View.OnClickListener?,
            rightClickListener: View.OnClickListener?): PlayErrorDialog {
            // errorCode is passed as the format argument of the play_error_hint string.
            val hintString = MyApp.instance.resources.getString(R.string.play_error_hint, errorCode)
            val leftString: String = MyApp.instance.resources.getString(R.string.replay)
            val rightString: String = MyApp.instance.resources.getString(R.string.back)
            return showDialog(fragmentManager, hintString, leftString, rightString, leftClickListener, rightClickListener)
        }
    }
}
