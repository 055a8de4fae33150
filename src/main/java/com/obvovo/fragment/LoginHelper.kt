/*
 * Gates navigation behind a login check on UserManager's current user. A host activity forwards
 * its onResume and onPause here, and the helper holds that activity between the two calls. Each
 * start method runs the navigation at once when the user is logged in. Otherwise it stores the
 * navigation (an intent plus a finish choice, or a callback), sets a pending flag and opens
 * LoginActivity. Intents and callbacks have separate flags, so one of each can be pending at the
 * same time, and a later call of the same kind overwrites the earlier one.
 */
package com.obvovo.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.obvovo.activity.LoginActivity
import com.obvovo.user.UserManager

/**
 * Remembers a navigation that needs a logged-in user. If the user is logged out, it opens
 * LoginActivity and replays the navigation on the next onResume call.
 */
class LoginHelper {

    /**
     * Used both as the Intent context and as the activity that is finished when
     * mFinishCurrentActivity is set.
     */
    var mContext: Activity? = null
    /**
     * Replayed by onResume while its flag is set, and it is not cleared after replay.
     */
    var mIStartActivityForResult: IStartActivityForResult? = null
    /**
     * When non-null, onResume launches this class before mTargetIntent, so both can start.
     */
    var mTargetClass: Class<*>? = null
    var mTargetIntent: Intent? = null
    /**
     * Used on replay in onResume and on the logged-in path of startLoginJumpTargetIntent.
     */
    var mFinishCurrentActivity: Boolean = false
    var startLoginJumpTargetActivityFlag: Boolean = false
    var startLoginJumpTargetActivityForResultFlag: Boolean = false

    fun onResume(context: Activity) {
        this.mContext = context
        if (this.mContext == null) {
            return
        }
        if (startLoginJumpTargetActivityFlag) {          //判断是否有需要跳转的Acitivty
            // The flag is cleared before the login check. If the user comes back from
            // LoginActivity still logged out, for example by pressing back, the pending navigation
            // is dropped rather than retried.
            startLoginJumpTargetActivityFlag = false
            if (UserManager.getInstance().user.isLogin()) {                  //判断是否已登录
                if (mTargetClass != null) {
                    mContext?.startActivity(Intent(mContext, mTargetClass))
                }
                if (mTargetIntent != null) {
                    mContext?.startActivity(mTargetIntent)
                }
                if (mFinishCurrentActivity) {
                    mContext?.finish()
                }
            }
        }
        // This is checked separately from the intent flag, so a pending intent and a pending
        // callback can both run in the same onResume.
        if (startLoginJumpTargetActivityForResultFlag) {
            startLoginJumpTargetActivityForResultFlag = false
            if (UserManager.getInstance().user.isLogin()) {
                if (mIStartActivityForResult != null) {
                    mIStartActivityForResult!!.startActivityForResult()
                }
            }
        }
    }

    /**
     * Dropping the activity makes every start method return without effect until onResume supplies it
     * again.
     */
    fun onPause() {
        mContext=null
    }

    fun startLoginJumpTargetActivity(activityCls: Class<*>) {
        if (this.mContext == null) {
            return
        } else {
            // A copy of a fresh Intent for activityCls, built from the current activity.
            val intent = Intent(Intent(mContext, activityCls))
            // When logged out, the target is stored and the flag is set so that onResume starts it
            // later. When logged in, it starts right away.
            startLoginJumpTargetActivityFlag = false
            if (!UserManager.getInstance().user.isLogin()) {
                mTargetIntent = intent
                // Reset so that a finish choice left over from an earlier
                // startLoginJumpTargetIntent call does not close the activity on replay.
                mFinishCurrentActivity = false
                startLoginJumpTargetActivityFlag = true
                mContext?.startActivity(Intent(mContext, LoginActivity::class.java))
                return
            } else {
                startLoginJumpTargetActivityFlag = false
                mContext?.startActivity(intent)
                return
            }
        }
    }

    fun startLoginJumpTargetIntent(targetIntent: Intent, finishCurrentActivity: Boolean) {
        if (this.mContext == null) {
            return
        }
        // Cleared first, so on the logged-in path any earlier pending intent is discarded instead
        // of being replayed by a later onResume.
        startLoginJumpTargetActivityFlag = false
        if (!UserManager.getInstance().user.isLogin()) {
            mTargetIntent = targetIntent
            mFinishCurrentActivity = finishCurrentActivity
            startLoginJumpTargetActivityFlag = true
            mContext?.startActivity(Intent(mContext, LoginActivity::class.java))
            return
        } else {
            startLoginJumpTargetActivityFlag = false
            mContext?.startActivity(targetIntent)
            if (finishCurrentActivity) {
                mContext?.finish()
            }
            return
        }
    }

    fun startLoginJumpTargetActivityForResult(iStartActivityForResult: IStartActivityForResult?) {
        if (this.mContext == null) {
            return
        }
        startLoginJumpTargetActivityForResultFlag = false
        // Stored on both paths, so onResume replays the callback that was passed most recently.
        mIStartActivityForResult = iStartActivityForResult
        if (!UserManager.getInstance().user.isLogin()) {
            startLoginJumpTargetActivityForResultFlag = true
            mContext?.startActivity(Intent(mContext, LoginActivity::class.java))
            return
        } else {
            startLoginJumpTargetActivityForResultFlag = false
            mIStartActivityForResult!!.startActivityForResult()
        }
    }

    interface IStartActivityForResult {
        fun startActivityForResult()
    }
}
