/*
 * Plays a video from a path through an IjkMediaPlayer drawn on this SurfaceView. setVideoPath or
 * start creates a player, hands it the current surface holder and prepares it asynchronously. The
 * prepared callback starts playback only if start was called earlier. The surface callbacks keep
 * the player's display in step with the surface, and release resets mediaPlayer, prepared and
 * startWhenPrepared together. The listeners set here are read only when a player event fires, so
 * they can be set before or after the video is opened.
 */
package com.obvovo.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 视频播放控件: IMediaPlayer 画在这个 SurfaceView 上
 */
class VideoView : SurfaceView, SurfaceHolder.Callback {

    private var path: String? = null
    private var mediaPlayer: IMediaPlayer? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var prepared = false
    //准备好之前调了start, 准备好后开始播放
    private var startWhenPrepared = false

    private var onPreparedListener: IMediaPlayer.OnPreparedListener? = null
    private var onCompletionListener: IMediaPlayer.OnCompletionListener? = null
    private var onErrorListener: IMediaPlayer.OnErrorListener? = null
    private var onInfoListener: IMediaPlayer.OnInfoListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 代码里创建的视频(如卡片里的): layer 为 2 时画面叠在同一窗口里别的视频之上
     */
    constructor(context: Context, layer: Int) : super(context) {
        // Any layer value other than 2 leaves the default Z order.
        setZOrderMediaOverlay(layer == 2)
    }

    init {
        // The init block runs for both constructors, so every instance registers for surface
        // callbacks.
        holder.addCallback(this)
    }

    val isPlaying: Boolean
        get() = prepared && mediaPlayer?.isPlaying == true

    fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) {
        onPreparedListener = listener
    }

    fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener?) {
        onCompletionListener = listener
    }

    fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener?) {
        onErrorListener = listener
    }

    fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener?) {
        onInfoListener = listener
    }

    fun setVideoPath(path: String?) {
        // A new path opens a new player, and that clears startWhenPrepared, so a video set after
        // start() waits for another start().
        this.path = path
        openVideo()
    }

    /**
     * 没有播放器时(停止或重置之后)重新打开当前视频, 从头播放
     */
    fun start() {
        if (mediaPlayer == null && !TextUtils.isEmpty(path)) {
            openVideo()
        }
        // This flag must be set after openVideo, because the release inside openVideo would clear
        // it.
        startWhenPrepared = true
        if (prepared) {
            mediaPlayer?.start()
        }
    }

    fun stopPlayback() {
        mediaPlayer?.stop()
        release()
    }

    fun reset() {
        mediaPlayer?.reset()
        release()
    }

    private fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
        startWhenPrepared = false
    }

    private fun openVideo() {
        release()
        val player = IjkMediaPlayer()
        player.setOnPreparedListener { mp ->
            prepared = true
            if (startWhenPrepared) {
                mp.start()
            }
            onPreparedListener?.onPrepared(mp)
        }
        player.setOnCompletionListener { mp -> onCompletionListener?.onCompletion(mp) }
        player.setOnErrorListener { mp, what, extra ->
            prepared = false
            // With no listener set, returning true reports the error as handled. After an error
            // the player is still non-null, so start() does not reopen it.
            onErrorListener?.onError(mp, what, extra) ?: true
        }
        player.setOnInfoListener { mp, what, extra -> onInfoListener?.onInfo(mp, what, extra) ?: false }
        // surfaceHolder is null until surfaceCreated runs; in that case surfaceCreated attaches
        // the display later.
        player.setDisplay(surfaceHolder)
        mediaPlayer = player
        player.setDataSource(path)
        player.prepareAsync()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        mediaPlayer?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        // The player lets go of the destroyed surface, and surfaceCreated attaches the next one.
        mediaPlayer?.setDisplay(null)
    }
}
