/*
 * Shows a video course detail screen. A course id arrives in the launching intent, the course
 * detail is requested from the server through DetailResponseHandler, and the text, difficulty and
 * strength views are filled in while a preview clip plays in the embedded VideoView. The play
 * button opens PlayerActivity directly, or, when the lock view is visible, sends the user through
 * the login or VIP screens first. The needLogin flag carries the login redirect into the next
 * onResume, where a logged-in user who is not VIP is sent on to the VIP screen. Both onCreate and
 * a reused instance go through onNewIntent, so each one starts the same request.
 */
package com.obvovo.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvovo.MainActivity
import com.obvovo.R
import com.obvovo.fragment.DetailBottomFragment
import com.obvovo.http.HttpApi
import com.obvovo.image.StatisticsUtils
import com.obvovo.user.UserManager
import com.obvovo.view.VideoView
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 视频详情界面
 */
@Route(path = "/activity/DetailActivity")
class DetailActivity : BaseActivity(), View.OnClickListener {
    private val onPreparedListener = IMediaPlayer.OnPreparedListener {
    }

    /**
     * Copies focus into the selected state, so state_selected drawables follow remote-control
     * focus.
     */
    private val onFocusListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            v?.isSelected = hasFocus
        }
    }

    lateinit var videoName: TextView
    lateinit var videoTime: TextView
    lateinit var videoCalorie: TextView
    private lateinit var videoDiff: TextView
    private lateinit var videoStrength: TextView
    lateinit var videoDesc: TextView
    lateinit var mVideoLock: View
    private lateinit var videoDiffLayout: LinearLayout
    private lateinit var videoStrengthLayout: LinearLayout

    private lateinit var videoView: VideoView
    lateinit var mLoadingLayout: View
    lateinit var mContentLayout: View

    private lateinit var bottomFragment : DetailBottomFragment

    /**
     * onNewIntent replaces this value with the intent's "vid" extra.
     */
    @Autowired
    @JvmField
    var vid: Int = 0

    @Autowired
    @JvmField
    var backMain = false

    /**
     * When empty, no source event is logged.
     */
    @Autowired
    @JvmField
    var from: String = ""

    /**
     * Passed to PlayerActivity as the video to play. This class only reads it.
     */
    var currentPlayVideo: String = ""

    /**
     * Holds the last path loaded into videoView. A second call with the same path leaves playback
     * alone instead of restarting it.
     */
    private var previewVideo: String = ""

    private var playbackPending: Boolean = false

    private var needLogin: Boolean = false

    companion object {
        /**
         * Does the same work as playUri, but from outside the instance, so a caller holding the
         * activity can reach its private videoView and previewVideo.
         */
        @JvmStatic
        fun playVideoFor(activity: DetailActivity, video: String?) {
            //开始播放视频
            if (!TextUtils.isEmpty(video) && activity.previewVideo != video) {
                activity.previewVideo = video ?: ""
                activity.videoView.stopPlayback()
                activity.videoView.setVideoPath(video)
                activity.videoView.start()
            }
        }
    }

    //播放
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.immediate_training -> {
                StatisticsUtils.onEvent(this, StatisticsUtils.COURSES_DETAIL_CLICK_PLAY, vid.toString())

                // A visible lock gates playback. Order: not logged in goes to login, VIP plays,
                // anyone else goes to the VIP screen.
                if (mVideoLock.visibility == View.VISIBLE) {
                    //如果没有登录
                    if (!UserManager.getInstance().user.isLogin()) {
                        // Tells the next onResume to continue the flow after returning from login.
                        needLogin = true
                        startActivity(Intent(this, LoginActivity::class.java))
                        return
                    }

                    //已经是vip
                    if (UserManager.getInstance().user.isVip) {
                        PlayerActivity.startPlayer(this, vid, currentPlayVideo)
                        return
                    }

                    //跳转到vip
                    startVipActivity()
                } else {
                    PlayerActivity.startPlayer(this, vid, currentPlayVideo)
                }
            }
        }
    }

    /**
     * 当创建 Activity 时调用该方法
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        val button: View = findViewById(R.id.immediate_training)
        button.setOnClickListener(this)
        button.onFocusChangeListener = onFocusListener
        // Focus starts on the play button, so the remote acts on it first.
        button.requestFocus()

        videoView = findViewById(R.id.video_view)
        videoView.setOnPreparedListener(onPreparedListener)

        videoName = findViewById(R.id.video_name)
        videoName.isSelected = true
        videoTime = findViewById(R.id.video_time)
        videoCalorie = findViewById(R.id.video_calorie)
        videoDiff = findViewById(R.id.video_diff)
        videoStrength = findViewById(R.id.video_strength)
        videoDesc = findViewById(R.id.video_desc)
        mVideoLock = findViewById(R.id.video_lock)
        videoDiffLayout = findViewById(R.id.video_diff_layout)
        videoStrengthLayout = findViewById(R.id.video_strength_layout)
        mContentLayout = findViewById(R.id.content_layout)
        mLoadingLayout = findViewById(R.id.loading_parent_layout)

        // The cast throws if the layout's fragment is missing or of another type.
        bottomFragment = fragmentManager.findFragmentById(R.id.detail_bottom_fragment) as DetailBottomFragment
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent == null) {
            return
        }

        // A missing extra reads as 0, which closes the screen.
        vid = intent.getIntExtra("vid", 0)
        if (vid == 0) {
            finish()
            return
        }

        StatisticsUtils.onEvent(this, StatisticsUtils.COURSES_DETAIL_SHOW_COUNT, this.vid.toString())

        if (!TextUtils.isEmpty(from))
            StatisticsUtils.onEvent(this, StatisticsUtils.COURSES_DETAIL_FROM, from)

        // Recommendations load alongside the detail request below.
        bottomFragment.getRecommendAllVideo(vid)

        sendHttpRequest(vid)
    }

    private fun showLoading() {
        mLoadingLayout.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        mLoadingLayout.visibility = View.GONE
    }

    /**
     * Selects the first num children and leaves the later ones as they are. For example, num = 3
     * with 5 children selects indices 0 to 2. num <= 0 changes nothing, and a num above childCount
     * selects every child.
     */
    fun showDiffForNum(num: Int) {
        loop@ for (i in 0 until videoDiffLayout.childCount) {
            //难度从1开始
            if (i < num) {
                videoDiffLayout.getChildAt(i).isSelected = true
            } else {
                break@loop
            }
        }
    }

    /**
     * Makes the first num children visible in the same way. Children that are already visible are
     * not hidden again.
     */
    fun showStrengthForNum(num: Int) {
        loop@ for (i in 0 until videoStrengthLayout.childCount) {
            //强度从1开始
            if (i < num) {
                videoStrengthLayout.getChildAt(i).visibility = View.VISIBLE
            } else {
                break@loop
            }
        }
    }

    private fun sendHttpRequest(vid: Int) {
        showLoading()
        // The handler receives this activity so it can fill in the views once the detail arrives.
        val handler = DetailResponseHandler(this)
        val params = HttpApi.getParams()
        params.put("vid", vid)
        HttpApi.get("/courses/detail", params, handler)
    }

    private fun playUri(uri: String?) {
        if (!TextUtils.isEmpty(uri) && previewVideo != uri) {
            previewVideo = uri?:""
            videoView.stopPlayback()
            videoView.setVideoPath(uri)
            videoView.start()
        }
    }

    override fun onResume() {
        super.onResume()

        // onPause stops playback and clears playbackPending, so coming back to this screen reaches
        // this branch and restarts the preview from a reset view.
        if (!playbackPending) {
            if (!videoView.isPlaying) {
                videoView.reset()
                videoView.start()
                playbackPending = false
            }
        }

        //需要登陆
        if (needLogin) {
            // Cleared first so the login follow-up runs only once.
            needLogin = false

            val user = UserManager.getInstance().user
            //验证用户是不是登录
            if (user.isLogin()) {
                //跳转到vip
                if (!UserManager.getInstance().user.isVip) {
                    startVipActivity()
                }
            }
        }
        //vip
        if (UserManager.getInstance().user.isVip) {
            // Only ever hidden here, never shown again.
            mVideoLock.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()

        videoView.stopPlayback()
        playbackPending = false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed has already finished this screen. With backMain set, MainActivity is
        // then started, so back leads to the main screen.
        if(backMain) {
            val intent = Intent()
            intent.setClass(this, MainActivity::class.java)
            startActivity(intent)
        }
    }

    private fun startVipActivity() {
        val intent = Intent(this, VipActivity::class.java)
        // Tells VipActivity which screen opened it.
        intent.putExtra("from", VipActivity.FROM_DETAIL)
        startActivity(intent)
    }
}
