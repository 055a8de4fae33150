/*
 * Shows a hint text, passed in the arguments as a string resource id, above a start button. A tap
 * on the button logs a statistics event. A logged-in user is then sent to the custom selection
 * screen, with the result going to the parent fragment; anyone else is sent to the login screen.
 * Instances should come from newInstance so that the argument bundle exists.
 */
package com.obvovo.fragment

import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import android.view.View
import android.widget.TextView
import com.obvovo.R
import com.obvovo.activity.CustomSelectActivity
import com.obvovo.activity.LoginActivity
import com.obvovo.fragment.base.BaseFragment
import com.obvovo.user.UserManager
import com.obvovo.image.StatisticsUtils

class CustomHintFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_custom_hint
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val hintView = view.findViewById<TextView>(R.id.hint)
        // The default of -1 means no hint was stored. The early return then leaves the text empty
        // and the start button with no click listener.
        val resId = arguments.getInt(mHint, -1)
        if (resId == -1) return
        hintView.text = activity.resources.getString(resId)

        view.findViewById<View>(R.id.start_custom).setOnClickListener {
            if (activity != null) {
                val context = activity
                StatisticsUtils.onEvent(context, StatisticsUtils.CUSTOM_COURSES_CLICK_BTN)

                if (UserManager.getInstance().user.isLogin()) {
                    val intent = Intent(context, CustomSelectActivity::class.java)
                    // request code 273: result of the custom selection is handled by the parent fragment
                    parentFragment.startActivityForResult(intent, 273)
                } else {
                    // Login is started without a result, so after logging in the user must tap the
                    // button again to reach the selection screen.
                    activity.startActivity(Intent(context, LoginActivity::class.java))
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object HintFactory {

        private val mHint = "hint"

        /**
         * Stores the resource id under the same key that onViewCreated reads.
         */
        fun newInstance(@StringRes hint: Int): CustomHintFragment {
            val fragment = CustomHintFragment()

            val arg = Bundle()
            arg.putInt(mHint, hint)

            fragment.arguments = arg

            return fragment
        }
    }


}
