/*
 * A player info listener that handles no info event itself, since it always returns false.
 */
package com.obvovo.activity

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 视频信息监听器
 */
class MediaInfoListener : IMediaPlayer.OnInfoListener {
    override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        return false
    }
}
