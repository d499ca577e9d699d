/*
 * Checks swipe-to-delete in TemperatureDetailActivity for user s2, once its list shows three rows.
 * delete() swipes one row left with synthetic touches, taps the action the swipe reveals, presses
 * a dialog button and waits for the dialog to close. ids() reads the ids the server still holds.
 */
package au.com.dortelio.ui.temperaturedetails

import android.view.MotionEvent
import android.view.MotionEvent.*
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dortelio.StandIn
import au.com.dortelio.learningladder.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeleteReportTest : StandIn() {
    /** A left swipe opens a row; its delete, confirmed, leaves the list and the server; declined, it stays. */
    @Test
    fun deleteAsks() {
        signIn("s2")
        val a = Robolectric.buildActivity(TemperatureDetailActivity::class.java).setup().get()
        val list = a.findViewById<au.com.dortelio.ui.view.swipelistview.SwipeListView>(R.id.report_details_recycler_view)
        waitFor { list.childCount == 3 }
        fun delete(row: Int, button: Int): View {
            val r = list.getChildAt(row)
            val y = r.top + r.height / 2f
            // Five events 10 ms apart move from x 280 to x 40 in 60-pixel steps at the row's
            // middle height, a 240-pixel left swipe.
            listOf(ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_MOVE, ACTION_UP).forEachIndexed { i, action ->
                list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, action, 280f - i * 60, y, 0))
            }
            val b = r.findViewWithTag<View>("swipe_action")
            assertEquals(View.VISIBLE, b.visibility)
            b.performClick()
            val d = ShadowDialog.getLatestDialog() as AlertDialog
            d.getButton(button).performClick()
            waitFor { !d.isShowing }
            return b
        }
        val ids = { server.list("temperatures").map { it.get("id").asString } }
        // -1 is BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE. Confirming should hide the action and
        // remove the second row's report.
        assertEquals(View.GONE, delete(1, -1).visibility)
        assertEquals(2, a.mAdapter.itemCount)
        waitFor { ids() == listOf("tp1", "tp3") }
        delete(0, -2)
        assertEquals(2, a.mAdapter.itemCount)
        assertEquals(listOf("tp1", "tp3"), ids())
    }
}
