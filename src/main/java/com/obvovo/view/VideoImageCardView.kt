/*
 * An image card that can play a short video over its image, keeping the image visible until
 * playback is prepared and while paused; nothing happens while videoView is null.
 */
package com.obvovo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvovo.lifecycle.LifeModelEvents
import com.squareup.otto.Subscribe
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 视频卡片: 图片上播放短视频, 跟随总线上的页面恢复与暂停
 */
class VideoImageCardView(context: Context, attrs: AttributeSet?) : ImageCardView(context, attrs) {

    var videoView: VideoView? = null

    //视频准备好后隐藏图片
    val onPreparedListener = IMediaPlayer.OnPreparedListener {
        mImageView.visibility = View.INVISIBLE
    }

    fun setVideoUri(uri: String) {
        mImageView.visibility = View.VISIBLE
        videoView?.setVideoPath(uri)
        videoView?.start()
    }

    @Subscribe
    fun onResume(event: LifeModelEvents.OnResume) {
        videoView?.start()
    }

    @Subscribe
    fun onPause(event: LifeModelEvents.OnPause) {
        videoView?.stopPlayback()
        mImageView.visibility = View.VISIBLE
    }
}
