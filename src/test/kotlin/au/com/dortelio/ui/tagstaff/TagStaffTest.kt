/*
 * Checks TagStaffActivity opened as s2 with s1 already tagged. press() taps a toolbar button and
 * gives the result code (-1 is RESULT_OK, 0 is RESULT_CANCELED) and the tagged list.
 */
package au.com.dortelio.ui.tagstaff

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import au.com.dortelio.StandIn
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class TagStaffTest : StandIn() {
    private fun open() = signIn("s2").let { buildActivity(TagStaffActivity::class.java, Intent().putExtra("intent_tag_people", arrayListOf(UserEntity().apply { id = "s1" }))).setup().get() }

    private fun press(a: TagStaffActivity, id: Int = R.id.toolbar_btn_right) = shadowOf(a).run {
        a.findViewById<View>(id).performClick()
        "$resultCode ${resultIntent.getSerializableExtra("intent_tag_people")}"
    }

    /** s2 adds Cara to Amy and gets both; Done before the list gives none. */
    @Test
    fun tagsStaff() {
        // Holding the server's lock blocks its synchronized GET handler, so Done is tapped before
        // the list can load.
        assertEquals("-1 null", synchronized(server) { press(open()) })
        val a = open()
        // The loading dialog closing marks the list as loaded.
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
        // Laying out gives the list bounds to bind its first three rows, each a CheckBox.
        val b = a.findViewById<ViewGroup>(R.id.tag_staff_recycler_view).run { layout(0, 0, 9, 999); (0..2).map { getChildAt(it) as CheckBox } }
        assertEquals("[Amy Admin true, Ben Educator false, Cara Cook false]", "${b.map { "${it.text} ${it.isChecked}" }}")
        b[2].performClick()
        assertEquals("-1 [Amy Admin, Cara Cook]", press(a))
    }

    /** Server down: progress ends with a message; Back cancels. */
    @Test
    fun serverDown() {
        // Stopping the server first makes the list request fail.
        server.stop()
        val a = open()
        waitFor { ShadowToast.getTextOfLatestToast() == "Could not load the list" && !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("0 null", press(a, R.id.toolbar_btn_left))
    }
}
