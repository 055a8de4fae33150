/*
 * Common base for framework fragments: each subclass supplies only a layout id, which onCreateView
 * inflates. Resume and pause update isActive and are forwarded to the fragment's own LoginHelper,
 * so subclasses that override them must call super.
 */
package com.obvovo.fragment.base

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvovo.fragment.LoginHelper
import com.obvovo.image.Instances
import com.obvovo.model.bus.EventBusModel

/**
 * 所有页面Fragment的基类
 */
abstract class BaseFragment : Fragment() {

    /**
     * onResume与onPause之间为true
     */
    var isActive = false
        private set

    val loginHelper = LoginHelper()

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached here, since the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onResume() {
        super.onResume()
        isActive = true
        loginHelper.onResume(activity)
    }

    override fun onPause() {
        super.onPause()
        isActive = false
        loginHelper.onPause()
    }

    /**
     * 通过总线把背景图交给首页
     */
    fun setBackgroundImage(url: String?) {
        // Posts on the shared main-thread bus, so it must be called on the main thread.
        Instances.getInstance().post(EventBusModel.onBackgroundImageUrl(url))
    }

    /**
     * 视图已创建，数据可以绑定
     */
    open fun isDataReady(): Boolean = isAdded && view != null

    /**
     * 返回true表示已处理返回键
     */
    open fun onBackPressed(): Boolean = false
}
