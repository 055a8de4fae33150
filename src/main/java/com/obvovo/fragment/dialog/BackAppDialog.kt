/*
 * Shows a full-screen exit dialog whose background image and two buttons are filled from the
 * BackModel singleton. Each button keeps its BackModel.Btn as its view tag, so onClick reads the
 * action from that tag. A click logs a statistics event, then closes the dialog, finishes the
 * activity or runs the button's router. Routers to the pay activity go through a login step first.
 * mLoginHelper gets the activity on each resume and has its mContext cleared on pause.
 */
package com.obvovo.fragment.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.obvovo.R
import com.obvovo.fragment.LoginHelper
import com.obvovo.image.ImageLoader
import com.obvovo.image.StatisticsUtils
import com.obvovo.model.BackModel
import com.obvovo.user.UserManager

class BackAppDialog : FullScreenDialogFragment(), View.OnClickListener {
    lateinit var mBackLeftBtn: Button
    lateinit var mBackRightBtn: Button
    lateinit var mRootView: LinearLayout
    val mLoginHelper = LoginHelper()
    override fun onClick(v: View?) {
        // Clicks that arrive after the fragment is detached are ignored, since logging and every
        // action need the activity.
        if (activity == null) {
            return
        }
        if (v != null) {
            // Any view other than back_btn1 is logged as back_btn2.
            val targetName = if (v.id == R.id.back_btn1) "back_btn1" else "back_btn2"
            StatisticsUtils.onEvent(activity, StatisticsUtils.EXIT_APP_DIALOG_CLICK_BTN, targetName)

            val tag = v.tag
            // Without a BackModel.Btn tag, action stays -1.
            var action = -1
            if (tag != null && tag is BackModel.Btn) {
                action = tag.type
            }

            when (action) {
                BackModel.ACTION_EXIT -> dismissAllowingStateLoss()
                // The host activity is finished without this dialog being dismissed first.
                BackModel.ACTION_BACK -> activity.finish()
                BackModel.ACTION_ROUTER -> {
                    val btn = tag as BackModel.Btn
                    val router = btn.router
                    if (!TextUtils.isEmpty(router) && activity != null) {
                        // The match is a plain substring test, so any router text containing
                        // "/activity/PayActivity" counts.
                        val needLogin = router!!.contains("/activity/PayActivity")

                        // Paying needs a logged-in user: log in first, then open the target and close
                        if (needLogin && !UserManager.getInstance().user.isLogin()) {
                            mLoginHelper.startLoginJumpTargetActivityForResult(object : LoginHelper.IStartActivityForResult {
                                override fun startActivityForResult() {
                                    btn.execute(activity)
                                    dismissAllowingStateLoss()
                                }
                            })
                            // Returning skips the dismiss below, so the dialog stays open until
                            // the login callback runs the router and dismisses it.
                            return
                        } else {
                            btn.execute(activity)
                        }
                    }
                    // This dismiss also runs when the router is empty, in which case nothing is
                    // executed.
                    dismissAllowingStateLoss()
                }
                else -> dismissAllowingStateLoss()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_back_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout root must be a LinearLayout, or this cast throws.
        mRootView = view as LinearLayout
        mBackLeftBtn = view.findViewById(R.id.back_btn1) as Button
        mBackRightBtn = view.findViewById(R.id.back_btn2) as Button
        mBackLeftBtn.setOnClickListener(this)
        mBackRightBtn.setOnClickListener(this)
        ImageLoader.loadImage(mRootView, BackModel.getInstance().bgImg)
        mBackLeftBtn.text = BackModel.getInstance().leftBtn.title
        // These Btn objects are what onClick later reads to choose the action.
        mBackLeftBtn.tag = BackModel.getInstance().leftBtn
        mBackRightBtn.text = BackModel.getInstance().rightBtn.title
        mBackRightBtn.tag = BackModel.getInstance().rightBtn
    }

    override fun onStart() {
        super.onStart()
        // The show event is logged on every onStart, so it is logged again when the dialog comes
        // back to the foreground.
        StatisticsUtils.onEvent(activity, StatisticsUtils.EXIT_APP_DIALOG_SHOW)
    }

    override fun onResume() {
        super.onResume()
        mLoginHelper.onResume(activity)
    }

    override fun onPause() {
        super.onPause()
        mLoginHelper.mContext = null
    }

}
