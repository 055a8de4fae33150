/*
 * Tests the course screens against the StubServer. A deep link passes through SchameFilterActivity
 * to DetailActivity, a subject card leads to its detail row, a category id loads its grid, and a
 * card on the basic courses tab opens its detail. Each test opens an activity, waits with settle
 * until the server's data is bound, then checks the views' tags and the next started intent.
 */
package com.obvovo.course

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.net.Uri
import androidx.leanback.widget.VerticalGridView
import com.obvovo.AppTest
import com.obvovo.MainActivity
import com.obvovo.R
import com.obvovo.activity.CategoryActivity
import com.obvovo.activity.DetailActivity
import com.obvovo.activity.SchameFilterActivity
import com.obvovo.activity.SpecialActivity
import com.obvovo.activity.SpecialDetailActivity
import com.obvovo.fragment.BasicCourseFragment
import com.obvovo.fragment.CategoryFragment
import com.obvovo.fragment.SpecialDetailFragment
import com.obvovo.model.IndexedRow
import com.obvovo.model.SpecialItem
import com.obvovo.model.VideoModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class CourseTest : AppTest() {

    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()) = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Each check first advances the looper 50 ms so posted delays also run between checks; the 10
     * s limit of idleUntil still applies.
     */
    private fun settle(done: () -> Boolean): Boolean = idleUntil { idleFor(50); done() }

    private fun grid(fragment: Fragment) = fragment.view!!.findViewById<VerticalGridView>(R.id.container_list)

    private fun content(activity: Activity) = activity.fragmentManager.findFragmentById(R.id.content_fragment)

    @Test
    fun linkOpensDetailWithTypedQueryValues() {
        // vid and backMain arrive as strings in the link query; the assertions below show
        // DetailActivity reads them as an Int and a Boolean.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("ttjs://m.obvovo.com/activity/DetailActivity?vid=103&backMain=true"))
        val filter = open(SchameFilterActivity::class.java, link)
        // SchameFilterActivity only forwards the link and closes itself.
        assertTrue(filter.isFinishing)
        val next = nextStarted(filter)!!
        assertEquals(DetailActivity::class.java.name, next.component!!.className)
        val detail = open(DetailActivity::class.java, next)
        assertEquals(103, detail.vid)
        assertTrue(detail.backMain)
        assertTrue(settle { detail.videoName.text.toString() == "晨间瑜伽拉伸" })
        detail.onBackPressed()
        // With backMain set, the back press opens MainActivity.
        assertEquals(MainActivity::class.java.name, nextStarted(detail)!!.component!!.className)
    }

    @Test
    fun subjectsGridCardOpensSubjectDetailRow() {
        val special = open(SpecialActivity::class.java)
        val grid = grid(content(special))
        // Waits for both grid cards and the background image, which load separately.
        assertTrue(settle { grid.childCount == 2 && special.mBgImage.drawable != null })
        val card = grid.getChildAt(1)
        // The card's image is stored as the server's absolute URL.
        assertEquals(server.url("/images/subject_2.png"), (card.tag as SpecialItem).img)
        card.performClick()
        val next = nextStarted(special)!!
        assertEquals(SpecialDetailActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("sid", -1))
        val detail = open(SpecialDetailActivity::class.java, next)
        val fragment = content(detail) as SpecialDetailFragment
        assertTrue(settle { fragment.mRowsAdapter.size() == 1 && detail.mBgImage.drawable != null })
        val row = fragment.mRowsAdapter.get(0) as IndexedRow
        // The single row holds videos 103 and 105, in server order.
        assertEquals(listOf(103, 105), (0 until row.adapter.size()).map { (row.adapter.get(it) as VideoModel).id })
    }

    @Test
    fun subjectDetailWithoutSidCloses() {
        assertTrue(open(SpecialDetailActivity::class.java).isFinishing)
    }

    @Test
    fun categoryGridForCid() {
        val category = open(CategoryActivity::class.java, Intent().putExtra("cid", 2))
        val fragment = content(category) as CategoryFragment
        assertTrue(settle { grid(fragment).childCount == 3 })
        assertEquals("进阶课程", fragment.mCategoryNameView.text.toString())
        assertEquals(listOf(102, 104, 105), (0 until 3).map { (grid(fragment).getChildAt(it).tag as VideoModel).id })
    }

    @Test
    fun basicCoursesTabShowsServerCoursesAndOpensTheClickedOne() {
        val main = open(MainActivity::class.java)
        var basic: BasicCourseFragment? = null
        // The fragment is looked up again each round because the tab may not have created it yet.
        assertTrue(settle { basic = main.fragmentManager.fragments.filterIsInstance<BasicCourseFragment>().firstOrNull(); basic?.view != null && grid(basic!!).childCount == 6 })
        val cards = (0 until 6).map { grid(basic!!).getChildAt(it) }
        assertEquals(listOf("零基础燃脂操", "晨间瑜伽拉伸", "肩颈放松操", "全身塑形", "腹肌撕裂者", "HIIT间歇训练"), cards.map { (it.tag as VideoModel).name })
        // The second card is video 103, which the extra below confirms.
        cards[1].performClick()
        val next = nextStarted(main)!!
        assertEquals(DetailActivity::class.java.name, next.component!!.className)
        assertEquals(103, next.getIntExtra("vid", 0))
    }
}
