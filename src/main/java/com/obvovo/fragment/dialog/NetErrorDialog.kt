/*
 * Shows a full-screen dialog with a hint line and two buttons, for network errors and logout
 * confirmation. Callers set the hint, button texts and listeners into fields first, and
 * onViewCreated copies them into the views once. Each button runs its optional listener and then
 * dismisses the dialog. The companion's showDialog builds, configures and shows an instance, and
 * the preset variants only pick string resources before delegating to it.
 */
package com.obvovo.fragment.dialog

import android.app.FragmentManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obvovo.MyApp
import com.obvovo.R

/**
 * 网络错误弹窗
 */
class NetErrorDialog : FullScreenDialogFragment() {
    /**
     * Null listeners are allowed, and then a click only dismisses the dialog.
     */
    var leftClickListener: View.OnClickListener? = null
    var rightClickListener: View.OnClickListener? = null

    lateinit var mHintView: TextView
    lateinit var mLeftBtn: TextView
    lateinit var mRightBtn: TextView

    /**
     * These hold the texts until the view exists; onViewCreated reads them once, so changes made
     * afterwards do not reach the screen.
     */
    var mHintText: String = ""
    var leftText: String = ""
    var rightText: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_net_error_dialog
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The non-null assertion throws if the framework passes a null view.
        mHintView = view!!.findViewById(R.id.hint)
        mLeftBtn = view.findViewById(R.id.left_btn)
        mRightBtn = view.findViewById(R.id.right_btn)

        mHintView.text = mHintText
        // An empty left text keeps whatever label the layout defines, and the right button below
        // follows the same rule.
        if (!TextUtils.isEmpty(leftText)) {
            mLeftBtn.text = leftText
        }

        if (!TextUtils.isEmpty(rightText)) {
            mRightBtn.text = rightText
        }

        // The listener runs before dismissal, and dismissAllowingStateLoss still dismisses if
        // state has already been saved.
        mRightBtn.setOnClickListener {
            rightClickListener?.onClick(it)
            dismissAllowingStateLoss()
        }

        mLeftBtn.setOnClickListener{
            leftClickListener?.onClick(it)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Takes effect only if called before the view is created.
     */
    fun setHintText(s: String) {
        mHintText = s
    }

    /**
     * Pass an empty string for either side to keep that button's layout label.
     */
    fun setBtnText(leftText: String, rightText: String) {
        this.leftText = leftText
        this.rightText = rightText
    }

    fun setBtnListener(leftListener: View.OnClickListener?, rightListener: View.OnClickListener?) {
        this.leftClickListener = leftListener
        this.rightClickListener = rightListener
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
    }

    companion object {
        /**
         * 显示弹窗
         * @param hintString 中间的提示语
         * @param leftText 左按钮的文字
         * @param rightText 右按钮的文字
         * @param leftClickListener 左按钮的点击事件
         * @param rightClickListener 右按钮的点击事件
         */
        fun showDialog(
                fragmentManager: FragmentManager, hintString: String, leftText: String, rightText: String,
                leftClickListener: View.OnClickListener?, rightClickListener: View.OnClickListener?
        ): NetErrorDialog {

            // Every field is set before show because the views that read them are created only
            // after the fragment is added.
            val dialog = NetErrorDialog()
            dialog.setHintText(hintString)
            dialog.setBtnText(leftText, rightText)
            dialog.setBtnListener(leftClickListener, rightClickListener)
            // The fixed tag names this fragment in the manager for every variant.
            dialog.show(fragmentManager, "NetErrorDialog")

            return dialog

        }

        /**
         * 网络不可用提示弹窗
         */
        private fun showDialogForNetWorkAvailable(fragmentManager : FragmentManager,
                                                  leftClickListener: View.OnClickListener?,
                                                  rightClickListenr: View.OnClickListener?) : com.obvovo.fragment.dialog.NetErrorDialog {

            // The network variant pairs reload on the left with exiting the app on the right.
            val hintString = MyApp.instance.resources.getString(R.string.internet_error_check_connection)
            val leftText = MyApp.instance.resources.getString(R.string.reload)
            val rightText = MyApp.instance.resources.getString(R.string.exit_app)

            return showDialog(fragmentManager, hintString, leftText, rightText, leftClickListener, rightClickListenr)

        }

        /**
         * Http请求失败提示弹窗
         */
        private fun showDialogForHttpRequestError(fragmentManager : FragmentManager,
                                                  leftClickListener: View.OnClickListener?,
                                                  rightClickListenr: View.OnClickListener?) : com.obvovo.fragment.dialog.NetErrorDialog {

            // The hint and left label match the network variant, and only the right label differs,
            // reading back.
            val hintString = MyApp.instance.resources.getString(R.string.internet_error_check_connection)
            val leftText = MyApp.instance.resources.getString(R.string.reload)
            val rightText = MyApp.instance.resources.getString(R.string.back)
            return showDialog(fragmentManager, hintString, leftText, rightText, leftClickListener, rightClickListenr)

        }

        /**
         * 退出登录提示弹窗
         */
        fun showDialogForLogout(
                fragmentManager : FragmentManager,
                leftClickListener: View.OnClickListener?,
                rightClickListenr: View.OnClickListener?) : com.obvovo.fragment.dialog.NetErrorDialog {

            // Confirming logout is the left button and cancel is the right, so callers pass the
            // confirm listener first.
            val hintString = MyApp.instance.resources.getString(R.string.logout_dialog_hint)
            val leftText = MyApp.instance.resources.getString(R.string.confirm_logout)
            val rightText = MyApp.instance.resources.getString(R.string.cancel)
            return showDialog(fragmentManager, hintString, leftText, rightText, leftClickListener, rightClickListenr)

        }

    }
}
