/*
 * Hosts one android.app.Fragment inside an activity. onCreate inflates the layout, asks
 * addFragment for an instance and swaps it into content_fragment, and finishes the activity if
 * none comes back. By default the fragment class name is read from the FRAGMENT extra and built by
 * reflection. Subclasses override addFragment to return a fixed fragment instead.
 */
package com.obvovo.activity

import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.obvovo.R
import com.obvovo.image.ImageLoader

/**
 * description: 使用Activity当做Fragment的容器
 **/
open class ShowFragmentActivity : BaseActivity() {
    companion object {
        const val FRAGMENT="fragment"
        const val BUNDLE="bundle"
        /**
         * Builds an intent that stores the fragment's canonical class name under FRAGMENT, which
         * addFragment later resolves with Class.forName.
         */
        private fun createIntent(c: Context, fragment: Class<out Fragment>): Intent {
            val intent = Intent()
            intent.setClass(c, ShowFragmentActivity::class.java)
            intent.putExtra(FRAGMENT, fragment.canonicalName)
            return intent
        }
    }

    lateinit var mBgImage: ImageView
    private var mTargetFragmentClass: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_fragment)
        intent?.apply {
            mBgImage= findViewById<ImageView>(R.id.bg_image)
            mTargetFragmentClass = if (hasExtra(FRAGMENT)) getStringExtra(FRAGMENT) else ""
            val fragment = addFragment()?: run{
                finish()
                return
            }
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.content_fragment, fragment)
                    .commit()
        }?:run {
            finish()
            return
        }
    }

     fun setBgImage(url:String){
         ImageLoader.loadImage(mBgImage,url)
     }

    open fun addFragment(): Fragment? {
        if (TextUtils.isEmpty(mTargetFragmentClass)) {
            return null
        }
        // Any reflection failure yields null, so onCreate finishes instead of crashing: an unknown
        // class, no public no-arg constructor, or a class that is not a Fragment.
        return try {
            Class.forName(mTargetFragmentClass).newInstance() as Fragment
        } catch (e: Exception) {
            null
        }
    }

}
