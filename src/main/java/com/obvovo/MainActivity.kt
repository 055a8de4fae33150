/*
 * Runs the home screen: it opens on a loading layout, and checkNetPreLoad either shows a
 * network-error dialog or starts a PreLoadTask. When showContentLayout is called, it fills a
 * three-tab Leanback grid and a ViewPager of fragments from the shared mTabList, and
 * onPageSelected keeps the grid's activated tab and selected position in step with the pager.
 * Focus-search listeners on the tab and pager containers steer D-pad focus between the header, the
 * tabs and the pages. The header avatar follows the user's validity and is refreshed on resume.
 * The activity is registered on the Instances bus only between onResume and onPause, so
 * background-image events reach it only in that window.
 */
package com.obvovo

import android.annotation.SuppressLint
import android.app.Fragment
import android.app.FragmentManager
import android.content.Intent
import android.os.Bundle
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.AutoHorizontalGridView
import androidx.leanback.widget.FocusHighlightUtil
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.legacy.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.otto.Subscribe
import com.tencent.bugly.beta.Beta
import com.obvovo.activity.BaseActivity
import com.obvovo.activity.LoginActivity
import com.obvovo.activity.PersonalCenterActivity
import com.obvovo.activity.UpdateActivity
import com.obvovo.adapter.TabPresenter
import com.obvovo.fragment.BasicCourseFragment
import com.obvovo.fragment.CustomFragment
import com.obvovo.fragment.VipFragment
import com.obvovo.fragment.dialog.BackAppDialog
import com.obvovo.fragment.dialog.NetErrorDialog
import com.obvovo.http.ChannelUtil
import com.obvovo.image.AppUtils
import com.obvovo.image.ImageLoader
import com.obvovo.image.Instances
import com.obvovo.image.NetworkUtils
import com.obvovo.image.PrefsHelper
import com.obvovo.image.StatisticsUtils
import com.obvovo.image.TimeUtils
import com.obvovo.interfaces.OnFocusSearchListener
import com.obvovo.model.TabModel
import com.obvovo.model.bus.EventBusModel
import com.obvovo.lifecycle.LifeModelEvents
import com.obvovo.user.UserManager
import com.obvovo.view.BrowseFrameLayout
import com.obvovo.view.TabView
import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * 首页界面
 */

class MainActivity : BaseActivity(), ViewPager.OnPageChangeListener, View.OnClickListener {

    lateinit var mTabView: AutoHorizontalGridView
    lateinit var mViewPager: ViewPager
    /**
     * Shared by the tab grid adapter and TabsAdapter, whose getCount reads it live, so the tabs
     * must be added before the pager adapter is set.
     */
    val mTabList: MutableList<TabModel> = ArrayList()
    lateinit var mTabsAdapter: TabsAdapter
    lateinit var mBgImage: ImageView
    lateinit var mHeaderImage: ImageView
    lateinit var mHeaderFocusView: View
    lateinit var mFocusView: View
    lateinit var mTabImg : ImageView

    lateinit var mContentLayout : View
    lateinit var mLoadingLayout : View

    private val mOnChildViewHolderSelectedListener = ChildViewHolderSelectedListener(this)

    private val mHeaderFocusListener = HeaderFocusListener

    /**
     * Handles focus leaving the tab row for a view that is not a TabView: the header gets focus, a
     * move toward mFocusView is refused by returning the current view, and any other target is
     * allowed while the current page's tab is marked activated so the selected tab stays
     * highlighted. A null or TabView candidate passes through unchanged.
     */
    private val mTabFocusListener = object : OnFocusSearchListener{
        override fun onFocusSearch(focused: View?, candidate: View?, direction: Int): View? {
            if (candidate != null && candidate !is TabView){
                if (candidate == mHeaderFocusView){
                    return candidate
                }else if (candidate == mFocusView){
                    return focused
                }else{
                    getTabSelectView(mViewPager.currentItem)?.isActivated = true
                }
            }
            return candidate
        }
    }

    private val mViewPagerFocusListener = ViewPagerFocusListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mBgImage = findViewById(R.id.bg_image)
        mFocusView = findViewById(R.id.focus_view)
        mHeaderImage = findViewById(R.id.header_icon)
        // Click, focus and highlight animation go on the avatar's parent container, which is the
        // view that actually takes focus.
        mHeaderFocusView = mHeaderImage.parent as View
        mHeaderFocusView.setOnClickListener(this)
        mHeaderFocusView.onFocusChangeListener = mHeaderFocusListener
        FocusHighlightUtil.setFocusAnimator(mHeaderFocusView)

        mTabImg = findViewById(R.id.tab_img)

        findViewById<BrowseFrameLayout>(R.id.tab_layout).setOnFocusSearchListener(mTabFocusListener)


        mContentLayout = findViewById(R.id.content_layout)
        mLoadingLayout = findViewById(R.id.loading_layout)

        // Starts in the loading state; mTabView, mViewPager and mTabsAdapter stay unset until
        // showContentLayout runs.
        mContentLayout.visibility = View.GONE
        mLoadingLayout.visibility = View.VISIBLE

        checkNetPreLoad()
        val channel = ChannelUtil.getChannel(this)
        if (channel.startsWith("xiaomi_")) findViewById<View>(R.id.xiaomi_icon).visibility = View.VISIBLE

    }

    /**
     * Switches back to loading and reruns the network check, which may reopen the error dialog.
     */
    private fun showLoadingLayout(){
        mContentLayout.visibility = View.GONE
        mLoadingLayout.visibility = View.VISIBLE

        checkNetPreLoad()
    }

    fun showContentLayout(){
        mContentLayout.visibility = View.VISIBLE
        mLoadingLayout.visibility = View.GONE

        mTabView = findViewById(R.id.tab)
        mTabView.setOnChildViewHolderSelectedListener(mOnChildViewHolderSelectedListener)
        mViewPager = findViewById(R.id.view_pager)
        (mViewPager.parent as BrowseFrameLayout).setOnFocusSearchListener(mViewPagerFocusListener)
        // Uses the platform fragmentManager, which is the kind the legacy FragmentPagerAdapter
        // takes.
        mTabsAdapter = TabsAdapter(fragmentManager, mTabList)
        val presenter = TabPresenter()
        val adapter = ArrayObjectAdapter(presenter)
        mTabView.adapter = ItemBridgeAdapter(adapter)
        mViewPager.addOnPageChangeListener(this)

        var f = TabModel()
        f.id = "1"
        f.title = "会员套餐"
        mTabList.add(f)


        f = TabModel()
        f.id = "2"
        f.title = "定制计划"
        mTabList.add(f)

        f = TabModel()
        f.id = "3"
        f.title = "基础课程"
        mTabList.add(f)

        // Copies the three TabModel items into the grid's adapter starting at index 0.
        adapter.addAll(0, mTabList)

        mViewPager.adapter = mTabsAdapter
        // A limit of 3 with three pages keeps every page's fragment alive once created, so
        // switching tabs does not rebuild them.
        mViewPager.offscreenPageLimit = mTabList.size

        // Opens on index 2, the third tab, which getItem's else branch serves as
        // BasicCourseFragment; the page listener added above is already attached.
        mViewPager.currentItem = 2

        // Runs only if the stored update date is not today's yyyy-MM-dd string. If upgrade info is
        // known and, for example, the installed version is 10 while versionCode is 12,
        // UpdateActivity opens and today is stored, so it will not open again that day. In every
        // other branch no date is stored and the check repeats on each call.
        val curTime = TimeUtils.getCurrentCalendar().time
        val format = SimpleDateFormat("yyyy-MM-dd")
        val date = format.format(curTime)
        if (PrefsHelper.getString(this, PrefsHelper.getUpdateDateKey(), "") != date) {
            val upgradeInfo = Beta.getUpgradeInfo()
            if (upgradeInfo != null) {
                if (AppUtils.getVersion(this) < upgradeInfo.versionCode) {
                    val intent = Intent(this, UpdateActivity::class.java)
                    this.startActivity(intent)

                    PrefsHelper.putString(this, PrefsHelper.getUpdateDateKey(),  date)
                } else {
                    Beta.checkUpgrade(false, true)//一进应用就去check更新一次，判断更新和显示更新对话框都放到activity中
                }
            } else {
                Beta.checkUpgrade(false, true)//一进应用就去check更新一次，判断更新和显示更新对话框都放到activity中
            }
        }

        showUserInfo()
    }

    private fun syncPreLoadData(){
        PreLoadTask(this).execute()
    }

    /**
     * Returns false after showing the error dialog, or true when a network is available.
     */
    private fun checkNetWork() : Boolean{
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMainNetErrorDialog()
            return false
        }
        return true
    }

    /**
     * Logs the dialog being shown. Reload reruns checkNetPreLoad, which reopens this dialog if
     * still offline. Exit finishes the activity. Each button logs its own click label.
     */
    private fun showMainNetErrorDialog(){
        StatisticsUtils.onEvent(this, StatisticsUtils.NET_ERROR_DIALOG_SHOW)
        val fragmentManager = fragmentManager
        val reloadListener = object : View.OnClickListener{
            override fun onClick(v: View?) {
                checkNetPreLoad()
                StatisticsUtils.onEvent(this@MainActivity, StatisticsUtils.NET_ERROR_DIALOG_CLICK_BTN, "reload")
            }
        }

        val exitListener = object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()

                StatisticsUtils.onEvent(this@MainActivity, StatisticsUtils.NET_ERROR_DIALOG_CLICK_BTN, "exit_app")
            }

        }
        val msg = MyApp.instance.resources.getString(R.string.internet_error_check_connection)
        val reload = MyApp.instance.resources.getString(R.string.reload)
        val exit = MyApp.instance.resources.getString(R.string.exit_app)
        NetErrorDialog.showDialog(fragmentManager, msg, reload, exit, reloadListener, exitListener)
    }

    /**
     * Only the header is handled: a valid user goes to the personal centre, any other to login.
     */
    override fun onClick(v: View?) {
        if (v != null){
            if (v == mHeaderFocusView){
                val user = UserManager.getInstance().user
                if (user.isValid()){
                    startActivity(Intent(this@MainActivity, PersonalCenterActivity::class.java))
                }else{
                    startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                }
            }
        }
    }

    /**
     * Registers on the bus before posting OnResume and, in onPause, unregisters before posting
     * OnPause.
     */
    override fun onResume() {
        super.onResume()
        Instances.getInstance().register(this)
        Instances.getInstance().post(LifeModelEvents.OnResume())
        // Back from login or the personal centre, the header follows the user.
        if (mContentLayout.visibility == View.VISIBLE) showUserInfo()
    }

    override fun onPause() {
        super.onPause()
        Instances.getInstance().unregister(this)
        Instances.getInstance().post(LifeModelEvents.OnPause())
    }

    @Subscribe
    fun onBackgroundImage(event: EventBusModel.onBackgroundImageUrl) {
        if (!TextUtils.isEmpty(event.url)) {
            ImageLoader.loadImage(mBgImage, event.url)
        }
    }

    /**
     * Same loading as the bus handler, for callers that hold a reference to this activity.
     */
    fun setBackgroundImage(url:String){
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(mBgImage, url)
        }
    }

    private fun setBgImageVisibility(show: Boolean) {
        mBgImage.visibility =  if (show) View.VISIBLE else View.GONE
    }

    fun showUserInfo() {
        val user = UserManager.getInstance().user
        // The avatar loads only for a valid user who has a non-empty header image. A user who is
        // not valid (logged out) gets the default icon.
        if (user.isValid()) {
            if (!TextUtils.isEmpty(user.mHeaderImg)) {
                ImageLoader.loadHeaderImage(mHeaderImage, user.mHeaderImg)
            }
        } else {
            showNormalUserIcon()
        }
    }

    private fun showNormalUserIcon(){
        ImageLoader.loadResource(mHeaderImage, R.drawable.header)
    }

    private fun setTabAlpha(alpha : Float){
        mTabImg.alpha = alpha
    }

    /**
     * getChildAt counts attached child views, so index equals the adapter position only while the
     * first attached child is item 0. Returns the presenter's view wrapped in the
     * ItemBridgeAdapter holder, or null when there is no such child or holder.
     */
    private fun  getTabSelectView(index : Int) : View?{
        val view = mTabView.getChildAt(index) ?: return null
        val itemHolder = mTabView.getChildViewHolder(view)
        if (itemHolder != null && itemHolder is ItemBridgeAdapter.ViewHolder){
            if (itemHolder.viewHolder is Presenter.ViewHolder){
                val viewHolder = itemHolder.viewHolder
                return viewHolder.view
            }
        }
        return null
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * The old selectedPosition must be read before it is overwritten. Moving from page 2 to page 1
     * deactivates the tab at 2, activates the tab at 1, then selects 1.
     */
    override fun onPageSelected(position: Int) {
        val selectedPosition = mTabView.selectedPosition
        val selectedView = getTabSelectView(selectedPosition)
        selectedView?.isActivated = false

        val targetView = getTabSelectView(position)
        targetView?.isActivated = true

        mTabView.selectedPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * childCount is the number of attached page views; with the offscreen limit of 3, it reaches
     * the page count once all pages exist.
     */
    private fun nextPage(){
        val nextIndex = mViewPager.currentItem + 1
        if (nextIndex < mViewPager.childCount){
            mViewPager.currentItem = nextIndex
        }
    }

    /**
     * Moves back one page; ViewPager clamps a target below 0 to page 0.
     */
    private fun prePage(){
        val nextIndex = mViewPager.currentItem - 1
        if (nextIndex < mViewPager.childCount){
            mViewPager.currentItem = nextIndex
        }
    }

    /**
     * Puts the launcher icon behind the currently focused view and returns that view; getDrawable
     * with a theme needs API 21, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    private fun getFocusView(): View? {
        StringBuilder("f : ").append(currentFocus)
        currentFocus.background = resources.getDrawable(R.drawable.ic_launcher, null)
        return currentFocus
    }

    /**
     * Repeats the grid and pager setup of showContentLayout without the update check or user info;
     * each call appends three more tabs to mTabList.
     */
    private fun initView() {
        mTabView = findViewById(R.id.tab)
        mTabView.setOnChildViewHolderSelectedListener(mOnChildViewHolderSelectedListener)
        mViewPager = findViewById(R.id.view_pager)
        (mViewPager.parent as BrowseFrameLayout).setOnFocusSearchListener(mViewPagerFocusListener)
        mTabsAdapter = TabsAdapter(fragmentManager, mTabList)
        val presenter = TabPresenter()
        val adapter = ArrayObjectAdapter(presenter)
        mTabView.adapter = ItemBridgeAdapter(adapter)
        mViewPager.addOnPageChangeListener(this)

        var f = TabModel()
        f.id = "1"
        f.title = "会员套餐"
        mTabList.add(f)


        f = TabModel()
        f.id = "2"
        f.title = "定制计划"
        mTabList.add(f)

        f = TabModel()
        f.id = "3"
        f.title = "基础课程"
        mTabList.add(f)

        adapter.addAll(0, mTabList)

        mViewPager.adapter = mTabsAdapter
        mViewPager.offscreenPageLimit = mTabList.size

        mViewPager.currentItem = 2
    }

    /**
     * super is not called, so Back shows BackAppDialog, tagged "back", instead of finishing the
     * activity.
     */
    override fun onBackPressed() {
        val dialog = BackAppDialog()
        dialog.show(fragmentManager, "back")
    }

     /**
      * Starts a new PreLoadTask when a network is available, otherwise shows the error dialog.
      */
     fun checkNetPreLoad(){
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMainNetErrorDialog()
        } else {
            PreLoadTask(this).execute()
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
     * position, so each page is built once while it is kept. Position 0 gives VipFragment, 1 gives
     * CustomFragment, and every other position gives BasicCourseFragment. getItem sets
     * currentFragment to the new fragment, and setPrimaryItem then replaces it with the shown
     * page; reading it before either has run throws, because it is lateinit.
     */
    inner class TabsAdapter(fm: FragmentManager, private val tabs: List<TabModel>) : FragmentPagerAdapter(fm) {
        lateinit var currentFragment : Fragment

        override fun getItem(position: Int): Fragment {
            val fragment = when(position){
                0 -> VipFragment()
                1 -> CustomFragment()
                else -> BasicCourseFragment()
            }
            currentFragment = fragment
            return fragment
        }

        /**
         * Reads the shared list on each call, so the page count follows mTabList.
         */
        override fun getCount(): Int {
            return tabs.size
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            currentFragment = `object` as Fragment
            super.setPrimaryItem(container, position, `object`)
        }

        private fun getCurrent(): Fragment {
            return currentFragment
        }
    }

}
