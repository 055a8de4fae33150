/*
 * Tests DetailActivity against the StubServer. The detail fields load from the server, the lock
 * hides for a VIP user, locked playback routes through login and then VipActivity, free playback
 * opens PlayerActivity with the long video, and the recommend row opens another detail. open
 * builds the activity with an optional vid, and loaded and settle wait for the server's answers.
 */
package com.obvovo.detail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.HorizontalGridView
import com.obvovo.AppTest
import com.obvovo.R
import com.obvovo.activity.DetailActivity
import com.obvovo.activity.LoginActivity
import com.obvovo.activity.PlayerActivity
import com.obvovo.activity.VipActivity
import com.obvovo.fragment.DetailBottomFragment
import com.obvovo.model.IndexedRow
import com.obvovo.model.VideoModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class DetailTest : AppTest() {

    private fun open(vid: Int?) = Robolectric.buildActivity(DetailActivity::class.java,
            Intent().apply { vid?.let { putExtra("vid", it) } }).setup()

    private fun settle(done: () -> Boolean): Boolean = idleUntil { idleFor(50); done() }

    /**
     * Loading counts as done once the loading layout is gone.
     */
    private fun loaded(detail: DetailActivity) = settle { detail.mLoadingLayout.visibility == View.GONE }

    @Test
    fun detailFilledFromServerAndLockHiddenForVip() {
        // The user is logged in before the activity opens, so the detail loads for u1002.
        logIn("u1002")
        val detail = open(102).get()
        assertTrue(loaded(detail))
        assertEquals("腹肌撕裂者", detail.videoName.text.toString())
        assertEquals("20分钟", detail.videoTime.text.toString())
        assertEquals("180千卡", detail.videoCalorie.text.toString())
        assertEquals("高强度核心训练，打造紧致腹肌。", detail.videoDesc.text.toString())
        // For u1002 the lock is hidden; lockedPlayAsksLoginThenVip shows it visible when no one is
        // logged in.
        assertEquals(View.GONE, detail.mVideoLock.visibility)
        assertEquals(server.url("/files/long_102.mp4"), detail.currentPlayVideo)
        // 短视频做预览
        assertTrue(settle { server.requestCount("/files/short_102.mp4") > 0 })
    }

    @Test
    fun missingVidCloses() {
        assertTrue(open(null).get().isFinishing)
    }

    @Test
    fun lockedPlayAsksLoginThenVip() {
        val controller = open(102)
        val detail = controller.get()
        assertTrue(loaded(detail))
        assertEquals(View.VISIBLE, detail.mVideoLock.visibility)
        detail.findViewById<View>(R.id.immediate_training).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(detail)!!.component!!.className)
        logIn("u1001")
        // Resuming after login continues the play request, and for u1001 it still needs VIP, so
        // VipActivity opens.
        controller.pause().resume()
        val vip = nextStarted(detail)!!
        assertEquals(VipActivity::class.java.name, vip.component!!.className)
        assertEquals(VipActivity.FROM_DETAIL, vip.getStringExtra("from"))
    }

    @Test
    fun freePlayOpensPlayerWithLongVideo() {
        val detail = open(101).get()
        assertTrue(loaded(detail))
        detail.findViewById<View>(R.id.immediate_training).performClick()
        val player = nextStarted(detail)!!
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        // Video 101 plays without a login.
        assertEquals(server.url("/files/long_101.mp4"), player.getStringExtra("url"))
    }

    @Test
    fun recommendRowCardOpensItsDetail() {
        val detail = open(101).get()
        val bottom = detail.fragmentManager.findFragmentById(R.id.detail_bottom_fragment) as DetailBottomFragment
        var card: View? = null
        // The card is found by its tag rather than its position, and the search repeats until the
        // row is bound.
        assertTrue(settle { card = cardOf(bottom.view!!, 103); card != null })
        val row = bottom.mRowsAdapter.get(0) as IndexedRow
        assertEquals(1, bottom.mRowsAdapter.size())
        assertEquals("猜你喜欢", row.headerItem.name)
        assertEquals(5, row.adapter.size())
        // 行左侧渐隐长度取自主题的 browseRowsFadingEdgeLength
        val grid = generateSequence(card!!.parent) { it.parent }.filterIsInstance<HorizontalGridView>().first()
        assertEquals(detail.resources.getDimension(androidx.leanback.R.dimen.lb_browse_rows_fading_edge).toInt(), grid.fadingLeftEdgeLength)
        card!!.performClick()
        val next = nextStarted(detail)!!
        assertEquals(DetailActivity::class.java.name, next.component!!.className)
        assertEquals(103, next.getIntExtra("vid", 0))
    }

    /**
     * Depth-first search that returns the first view whose tag is a VideoModel with this id, or
     * null.
     */
    private fun cardOf(view: View, vid: Int): View? = when {
        (view.tag as? VideoModel)?.id == vid -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { cardOf(view.getChildAt(it), vid) }.firstOrNull()
        else -> null
    }
}
