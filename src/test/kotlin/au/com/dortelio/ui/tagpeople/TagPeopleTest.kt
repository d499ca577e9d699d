/*
 * Checks TagPeopleActivity opened as s2 with child k2 passed in as already tagged. open() may set
 * one boolean extra, then waits until reports, rooms and users are loaded. rows() lays the list
 * out and takes each row's visible header or name text. shown() writes each row as that text, plus
 * + when the row's last child, a CheckBox, is ticked and - when the text is struck through. done()
 * taps the right toolbar button and gives the result code and the tagged list.
 */
package au.com.dortelio.ui.tagpeople

import android.content.Intent
import android.view.*
import android.widget.*
import au.com.dortelio.StandIn
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.util.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class TagPeopleTest : StandIn() {
    private lateinit var a: TagPeopleActivity

    private fun open(x: String = "") {
        signIn("s2")
        a = Robolectric.buildActivity(TagPeopleActivity::class.java, Intent().putExtra("intent_tag_people", arrayListOf(UserEntity().apply { id = "k2" })).putExtra(x, true)).setup().get()
        waitFor { null !in listOf(a.reports, a.rooms, a.users) }
    }

    private fun rows() = a.findViewById<ViewGroup>(R.id.tag_people_recycler_view).run {
        // The 999-pixel height gives the list room to bind its rows as children.
        measure(0, 0); layout(0, 0, 9, 999)
        (0 until childCount).map { listOf(R.id.item_people_tv_header, R.id.item_people_tv_name).map { i -> getChildAt(it).findViewById<TextView>(i) }.first { it.isShown } }
    }

    private fun shown() = "${rows().map { t -> "${t.text}${if ((t.parent as ViewGroup).run { getChildAt(childCount - 1) as CheckBox }.isChecked) "+" else ""}${if (t.paint.isStrikeThruText) "-" else ""}" }}"

    // n counts rows as they are shown now, after any filter or search.
    private fun tap(n: Int) = (rows()[n].parent as View).performClick()

    // Gives the rows after the room filter, plus the room label's text, so one string checks both.
    private fun filter(room: Int) = a.run {
        findViewById<View>(R.id.tag_people_ll_filter).performClick()
        mFilterPopup.contentView.run {
            findViewById<Spinner>(R.id.child_filter_pop_spn_room).setSelection(room)
            findViewById<View>(R.id.child_filter_pop_btn_apply).performClick()
        }
        shown() + findViewById<TextView>(R.id.tag_people_tv_room).text
    }

    private fun done() = Shadows.shadowOf(a).run {
        a.findViewById<View>(R.id.toolbar_btn_right).performClick()
        "$resultCode ${resultIntent.getSerializableExtra("intent_tag_people")}"
    }

    /** s2 sees children by room, every room as Lou was tagged, Max out; filters, adds Ned; hidden Lou stays. */
    @Test
    fun tagsChildren() {
        open()
        assertEquals("[Focus group, Gia P, Possums, Kim L, Lou B+, Wombats, Max N-, Ned Y]", shown())
        assertEquals("[Wombats, Max N-, Ned Y]Wombats", filter(2))
        tap(2)
        assertEquals("-1 [Lou Brown, Ned Young]", done())
    }

    /** A header ticks its room; search narrows when published, clear restores and drops a pending search; hidden ticks kept. */
    @Test
    fun headersAndSearch() {
        open()
        tap(5)
        val s = a.findViewById<TextView>(R.id.tag_people_search_view)
        // The adapter's filter is also run directly. 300 ms later all eight rows are still
        // expected, because results are published on the main looper, which has not run yet.
        s.setText("lou"); a.mAdapter.run { filter.filter("lou"); Thread.sleep(300); assertEquals(8, itemCount) }; waitFor { shown() == "[Lou B+]" }
        // Typing n and clearing at once, then letting the delays pass, checks that the pending n
        // search does not land after the clear.
        s.setText("n"); s.setText(""); Thread.sleep(700); waitFor { true }; Thread.sleep(200)
        waitFor { shown() == "[Focus group, Gia P, Possums, Kim L, Lou B+, Wombats+, Max N+-, Ned Y+]" }
        s.setText("ma"); waitFor { shown() == "[Max N+-]" }
        assertEquals("-1 [Lou Brown, Max Ng, Ned Young]", done())
    }

    /** Full names if set; injury: headers tick nothing; upload: ticks come back, the focus group room only with them. */
    @Test
    fun fullNamesInjuryAndUpload() {
        AppPrefs.prefs!!.edit().putBoolean("PREF_CONFIG_SHOW_FULL_NAME_ON_TAG", true).apply()
        open("intent_is_from_injury")
        tap(0)
        assertEquals("[Focus group, Gia Park, Possums, Kim Lee Smith, Lou Brown+,", shown().take(59))
        val m = "intent_media_from_upload"
        open(m)
        tap(1)
        assertEquals("-1 null", done())
        open(m)
        assertEquals("[Focus group, Gia Park, Possums, Kim Lee Smith+, Lou Brown,", shown().take(59))
    }
}
