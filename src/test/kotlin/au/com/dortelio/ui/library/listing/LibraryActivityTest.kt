/*
 * Checks LibraryActivity's filter menu and search box for user s2. The activity a is built on
 * first use and waited on until items load, so every helper acts on that one activity. pick()
 * opens the toolbar menu, reads its entries from the latest popup and clicks the named one.
 * names() reads the adapter's current data.
 */
package au.com.dortelio.ui.library.listing

import android.widget.ListView
import android.widget.TextView
import au.com.dortelio.StandIn
import au.com.dortelio.learningladder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryActivityTest : StandIn() {
    private val a by lazy {
        signIn("s2")
        Robolectric.buildActivity(LibraryActivity::class.java).setup().get().also { waitFor { it.items.isNotEmpty() } }
    }

    private fun pick(t: String): List<String> {
        a.findViewById<android.view.View>(R.id.toolbar_btn_right).performClick()
        val m = shadowOf(a.application).latestPopupWindow.contentView as ListView
        val ts = (0 until m.count).map { "${m.adapter.getItem(it)}" }
        m.performItemClick(null, ts.indexOf(t), 0)
        return ts
    }

    private fun search(t: String) = a.findViewById<TextView>(R.id.library_list_search_view).setText(t)

    private fun names() = a.adapter.data!!.map { it.name }

    /** Filters narrow the list, search stays within one; All and no search show all. */
    @Test
    fun filterRules() {
        assertEquals(listOf("All", "Borrowed", "Available", "Books", "Puzzles"), pick("Available"))
        assertEquals(listOf("Where the Wild Things Are", "Shape sorter"), names())
        // The search is expected to survive a filter change, so picking Puzzles next shows only
        // puzzles matching s.
        search("s")
        pick("Puzzles")
        assertEquals(listOf("Farm animals jigsaw", "Shape sorter"), names())
        pick("Borrowed")
        val rv = a.findViewById<android.view.ViewGroup>(R.id.library_list_rv)
        // The adapter already holds the result. The wait is for the list view to rebind down to
        // one row.
        waitFor { rv.childCount == 1 }
        assertEquals("Farm animals jigsaw", rv.getChildAt(0).findViewById<TextView>(R.id.item_library_tv_name).text)
        pick("All")
        search("")
        assertEquals(4, names().size)
    }
}
