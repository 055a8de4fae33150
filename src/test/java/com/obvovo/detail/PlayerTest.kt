/*
 * Tests PlayerActivity, built with a vid and a server URL. When playback ends the back layout
 * fills with three recommendations and reports the finish once; a path the server cannot serve
 * brings up PlayErrorDialog, whose left button replays and whose right button leaves.
 */
package com.obvovo.detail

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.obvovo.AppTest
import com.obvovo.R
import com.obvovo.activity.DetailActivity
import com.obvovo.activity.PlayerActivity
import com.obvovo.fragment.dialog.PlayErrorDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class PlayerTest : AppTest() {

    private fun play(vid: Int, path: String) = Robolectric.buildActivity(PlayerActivity::class.java,
            Intent().putExtra("vid", vid).putExtra("url", server.url(path))).setup().get()

    private fun settle(done: () -> Boolean): Boolean = idleUntil { idleFor(50); done() }

    @Test
    fun completionShowsThreeRecommendationsOpeningDetail() {
        val player = play(101, "/files/long_101.mp4")
        val recommend = player.mBackLayout.findViewById<LinearLayout>(R.id.recommend_layout)
        // Three recommendation views must appear, with the back layout shown.
        assertTrue(settle { recommend.childCount == 3 })
        assertEquals(View.VISIBLE, player.mBackLayout.visibility)
        // The finish is reported to /course/finish exactly once.
        assertTrue(settle { server.requestCount("/course/finish") == 1 })
        recommend.getChildAt(1).performClick()
        val next = nextStarted(player)!!
        assertEquals(DetailActivity::class.java.name, next.component!!.className)
        assertEquals(103, next.getIntExtra("vid", 0))
    }

    @Test
    fun unopenablePathShowsErrorDialogToReplayOrLeave() {
        val path = "/gone/long_104.mp4"
        val player = play(104, path)
        // The error dialog uses the NetErrorDialog tag; as? gives null while it is absent.
        val dialog = { player.fragmentManager.findFragmentByTag("NetErrorDialog") as? PlayErrorDialog }
        assertTrue(settle { dialog()?.view != null })
        dialog()!!.mLeftBtn.performClick()
        // A second request for the path proves the left button replayed, and the dialog then shows
        // again.
        assertTrue(settle { server.requestCount(path) == 2 && dialog()?.view != null })
        dialog()!!.mRightBtn.performClick()
        assertTrue(player.isFinishing)
    }
}
