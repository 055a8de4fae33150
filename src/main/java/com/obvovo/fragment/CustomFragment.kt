/*
 * Hosts a single child container that switches among hint, overdue-hint, selection and course
 * pages according to a status code fetched from "/custom/status". The status is requested when the
 * view is created, again in onResume if the login state has changed, and after one specific
 * activity result. The two hint pages are cached in fields and reused; course and selection pages
 * are built fresh on every call. Back presses and visibility hints are passed to whichever child
 * currently fills the container.
 */
package com.obvovo.fragment

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.obvovo.R
import com.obvovo.fragment.base.BaseFragment
import com.obvovo.http.HttpApi
import com.obvovo.http.JsonHttpResponseHandler
import com.obvovo.image.JsonUtils
import com.obvovo.interfaces.OnBackListener
import com.obvovo.user.UserManager
import org.json.JSONObject

class CustomFragment: BaseFragment() {

    /**
     * Hint pages are created lazily on first need and then reused, so the hashCode check can tell
     * when that same instance is already shown.
     */
    private var mCustomHintFragment: CustomHintFragment? = null
    private var mCustomOverdueHintFragment: CustomHintFragment? = null
    /**
     * When true, the next back press shows the course page instead of delegating, then clears this
     * flag.
     */
    private var mBackCustomCoursesFragment: Boolean = false
    /**
     * Login state at the last status request; onResume compares against it so the status is
     * refetched only after a login or logout.
     */
    private var mLoginStatus = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contentView = view.findViewById<View>(R.id.content_fragment)
        val lp = contentView.layoutParams
        // The container is stretched to fill its parent only when it sits in a FrameLayout; other
        // layout param types are left as they are.
        if (lp != null && lp is FrameLayout.LayoutParams) {
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT
        }
        mLoginStatus = UserManager.getInstance().user.isLogin()
        getCustomStatus()
    }

    /**
     * 显示定制引导页
     */
    fun showCustomHintFragment() {
        if (mCustomHintFragment == null) {
            mCustomHintFragment = CustomHintFragment.HintFactory.newInstance(R.string.immediately_customize_hint)
        }
        val fragment = findFragment()
        // The page is replaced only if the container is empty or holds another fragment, which
        // skips a redundant transaction; commitAllowingStateLoss lets the swap run even after
        // state has been saved.
        if (fragment == null || fragment.hashCode() != mCustomHintFragment!!.hashCode()) {
            childFragmentManager.beginTransaction().
                    replace(R.id.content_fragment, mCustomHintFragment).commitAllowingStateLoss()
        }
    }

    /**
     * 显示定制过期后引导页
     */
    private fun showCustomOverdueHintFragment() {
        if (mCustomOverdueHintFragment == null) {
            mCustomOverdueHintFragment = CustomHintFragment.HintFactory.newInstance(R.string.immediately_customize_overdue_hint)
        }
        val fragment = findFragment()
        if (fragment == null || fragment.hashCode() != mCustomOverdueHintFragment!!.hashCode()) {
            childFragmentManager.beginTransaction().
                    replace(R.id.content_fragment, mCustomOverdueHintFragment).commitAllowingStateLoss()
        }
    }

    /**
     * A new instance is created on each call, so the container is always replaced, even if a
     * selection page is already showing.
     */
    private fun showCustomSelectFragment() {
        childFragmentManager.beginTransaction().
                replace(R.id.content_fragment, CustomSelectFragment()).commitAllowingStateLoss()
    }

    fun showCustomCourseFragment() {
        childFragmentManager.beginTransaction().
                replace(R.id.content_fragment, CustomCoursesFragment()).commitAllowingStateLoss()
    }

    fun findFragment(): Fragment? = childFragmentManager.findFragmentById(R.id.content_fragment)
    override fun getLayoutId(): Int = R.layout.activity_show_fragment

    override fun onResume() {
        super.onResume()
        // The request is asynchronous, so the stored login state is updated right away while the
        // page switch happens later in the handler.
        if (UserManager.getInstance().user.isLogin() != mLoginStatus) {
            getCustomStatus()
            mLoginStatus = UserManager.getInstance().user.isLogin()
        }
    }

    override fun onBackPressed(): Boolean {
        if (mBackCustomCoursesFragment) {
            showCustomCourseFragment()
            mBackCustomCoursesFragment = false
            return true
        }
        val nowFragment = childFragmentManager.findFragmentById(R.id.content_fragment)
        // Otherwise the current child decides whether the press is consumed; children that are not
        // listeners fall through to the base class.
        if (nowFragment is OnBackListener) {
            return nowFragment.onBackPressed()
        }
        return super.onBackPressed()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Returns early while there is no activity, so the hint is forwarded to the child only
        // once attached.
        if (activity == null) {
            return
        }
        val nowFragment = childFragmentManager.findFragmentById(R.id.content_fragment)
        if (nowFragment != null) {
            nowFragment.setUserVisibleHint(isVisibleToUser)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this exact request and result pair triggers a status refetch.
        if (requestCode == 273 && resultCode == 274) {
            getCustomStatus()
        }
    }


    private fun getCustomStatus() {
        val handler = object: JsonHttpResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                // The response can arrive after the host activity is gone; in that case no child
                // transaction is attempted.
                if (activity == null || activity.isDestroyed) {
                    return
                }
                val customStatus = JsonUtils.parseResult(jsonObject)
                // An unparsable response leaves the current child page unchanged.
                if (customStatus == null) {
                    return
                }
                StringBuilder("status is ").append(customStatus.code)
                // 按定制状态切换子页面
                when (customStatus.code) {
                    // Same steps as showCustomOverdueHintFragment, written inline.
                    223 -> {
                        if (mCustomOverdueHintFragment == null) {
                            mCustomOverdueHintFragment = CustomHintFragment.HintFactory.newInstance(R.string.immediately_customize_overdue_hint)
                        }
                        val fragment = findFragment()
                        if (fragment == null || fragment.hashCode() != mCustomOverdueHintFragment!!.hashCode()) {
                            childFragmentManager.beginTransaction().
                                    replace(R.id.content_fragment, mCustomOverdueHintFragment).commitAllowingStateLoss()
                        }
                    }
                    224 -> showCustomHintFragment()
                    // Codes 222 and 0 show the course page; 224 and any unlisted code show the
                    // hint page, so an unknown status falls back to the hint.
                    222, 0 -> showCustomCourseFragment()
                    else -> showCustomHintFragment()
                }
            }

            override fun onFinish() {

            }
        }
        // Sends the shared default params; the handler above applies the result.
        HttpApi.get("/custom/status", HttpApi.getParams(), handler)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
