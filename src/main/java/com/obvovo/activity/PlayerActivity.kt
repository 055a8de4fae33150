/*
 * Plays the routed url and records statistics for each stage. A finished video reports completion
 * to the server, shows the recommendation layout and loads recommended courses into it. A failed
 * video offers replay or back in a dialog. Clicking a recommendation opens its detail page and
 * closes the player.
 */
package com.obvovo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvovo.R
import com.obvovo.fragment.dialog.PlayErrorDialog
import com.obvovo.http.HttpApi
import com.obvovo.image.StatisticsUtils
import com.obvovo.model.VideoModel
import com.obvovo.view.VideoView
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 视频播放界面, 播放完成后推荐课程
 */
@Route(path = "/activity/PlayerActivity")
class PlayerActivity : BaseActivity(), View.OnClickListener {

    /**
     * Both fields are filled during super.onCreate, before play() reads them.
     */
    @Autowired
    @JvmField
    var vid: Int = 0

    @Autowired
    @JvmField
    var url: String? = null

    private lateinit var videoView: VideoView

    //播放完成后显示, 里面是推荐课程
    lateinit var mBackLayout: View

    val mRecommendItemFocusListener = RecommendFocusListener()

    companion object {
        // Extras go under the keys the route declares, vid as an int and url as a string, so
        // injection fills the matching fields.
        @JvmStatic
        fun startPlayer(activity: Activity, vid: Int, url: String) {
            val intent = Intent(activity, PlayerActivity::class.java)
            intent.putExtra("vid", vid)
            intent.putExtra("url", url)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        mBackLayout = findViewById(R.id.back_layout)
        videoView = findViewById(R.id.video_view)
        // Fires once the video is prepared, counting a successful start for this vid.
        videoView.setOnPreparedListener(IMediaPlayer.OnPreparedListener {
            StatisticsUtils.onEvent(this, StatisticsUtils.COURSES_PLAY_SUCCESS, vid.toString())
        })
        videoView.setOnInfoListener(MediaInfoListener())
        videoView.setOnCompletionListener(IMediaPlayer.OnCompletionListener { onPlayCompleted() })
        videoView.setOnErrorListener(IMediaPlayer.OnErrorListener { _, what, _ ->
            onPlayError(what)
            // Returning true reports the error as handled by this listener.
            true
        })
        play()
    }

    private fun play() {
        StatisticsUtils.onEvent(this, StatisticsUtils.COURSES_PLAY_ACTION, vid.toString())
        // Hiding the recommendation layout also marks playback as ongoing, which onResume checks.
        mBackLayout.visibility = View.GONE
        videoView.setVideoPath(url)
        videoView.start()
    }

    private fun onPlayCompleted() {
        StatisticsUtils.onEvent(this, StatisticsUtils.COURSES_PLAY_COMPLETED, vid.toString())
        // The server and statistics learn of the finish before recommendations are requested for
        // the same vid.
        HttpApi.playVideoFinish(vid)
        mBackLayout.visibility = View.VISIBLE
        StatisticsUtils.onEvent(this, StatisticsUtils.COURSES_PLAY_COMPLETED_SHOW_RECOMMEND, vid.toString())
        HttpApi.getRecommend(vid, RecommendResponseHandler(this))
    }

    private fun onPlayError(what: Int) {
        StatisticsUtils.onEvent(this, StatisticsUtils.COURSES_PLAY_FAILD, vid.toString())
        StatisticsUtils.onEvent(this, StatisticsUtils.COURSES_PLAY_FAILD_DIALOG)
        //左边重新播放, 右边返回
        PlayErrorDialog.showDialogForPlayError(fragmentManager, what.toString(), View.OnClickListener {
            StatisticsUtils.onEvent(this, StatisticsUtils.COURSES_PLAY_FAILD_DIALOG_CLICK_BTN, "replay")
            // Replay goes back through play(), which hides the layout and reloads the url.
            play()
        }, View.OnClickListener {
            StatisticsUtils.onEvent(this, StatisticsUtils.COURSES_PLAY_FAILD_DIALOG_CLICK_BTN, "back")
            finish()
        })
    }

    //推荐课程点击: 打开它的详情
    override fun onClick(v: View?) {
        // Only views tagged with a VideoModel respond; any other view returns silently.
        val video = v?.tag as? VideoModel ?: return
        StatisticsUtils.onEvent(this, StatisticsUtils.COURSES_PLAY_OVER_CLICK_RECOMMEND, video.id.toString())
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("vid", video.id)
        startActivity(intent)
        // finish removes the completed player, so pressing Back on the detail page does not return
        // to it.
        finish()
    }

    override fun onResume() {
        super.onResume()
        //从后台回来重新播放
        if (mBackLayout.visibility != View.VISIBLE && !videoView.isPlaying) {
            videoView.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback is stopped, not paused, whenever the page leaves the foreground.
        videoView.stopPlayback()
    }
}
