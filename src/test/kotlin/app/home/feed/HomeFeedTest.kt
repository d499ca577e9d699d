/*
 * Opens MainActivity as user s2 and checks its home list against the server's feed records.
 * Sign-in comes first. Then the main looper runs until rows appear, and a forced layout lets
 * texts() read the screen.
 */
package app.home.feed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import au.com.dortelio.StandIn
import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.main.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFeedTest : StandIn() {
    /**
     * Walks the tree depth-first and keeps the non-empty text of each TextView whose own
     * visibility is VISIBLE. A hidden parent does not hide its children here.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() && view.visibility == View.VISIBLE }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The start: the launcher signed in, against the stand-in server; prints what it shows. */
    @Test
    fun launcherShowsTheSeededFeed() {
        signIn("s2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.home_recycler_view)
        waitFor { list.childCount > 0 }
        // Laying out at 1080 by 4000 gives the list bounds to bind rows in, before their text is
        // read.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val shown = texts(activity.window.decorView)
        println("Screen: " + shown.joinToString(" | "))
        assertEquals(server.list("feed").count { it.get("centreId").asString == "c1" }, list.adapter!!.itemCount)
        assertTrue(shown.toString(), shown.any { it == server.list("feed")[0].get("description").asString })
    }
}
