/*
 * Robolectric tests for the reflection detail screen, opened from the reflection list inside
 * MainActivity after signing in as s2. open taps a list row and waits for the detail fragment, and
 * t reads several text views, giving null for hidden ones. One test edits a reflection through
 * ReflectionActivity, then checks the server record, the refreshed detail and the back navigation.
 * The other checks which reflections show the edit button.
 */
package app.client.core.ui.reflections.detail

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.client.core.ui.reflections.list.ReflectionListFragment
import au.com.dortelio.StandIn
import au.com.dortelio.entity.ReflectionEntity
import au.com.dortelio.learningladder.R.id.*
import au.com.dortelio.ui.main.MainActivity
import au.com.dortelio.ui.reflections.addreflection.ReflectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class ReflectionDetailTest : StandIn() {
    /**
     * Lazy, so the sign-in and launch happen at first use within each test.
     */
    private val a by lazy {
        signIn("s2")
        buildActivity(MainActivity::class.java, Intent().putExtra("intent_fragment", ReflectionListFragment::class.java.name)).setup().get()
    }

    /**
     * The fragment now in the container; the !! fails the test if there is none.
     */
    private fun f() = a.supportFragmentManager.findFragmentById(fragment_container)!!

    private fun open(i: Int): View {
        // performClick returns true only once the row exists and has a click listener, so waiting
        // on it retries until the list has loaded.
        waitFor { f().view?.findViewById<RecyclerView>(reflection_list_rv)?.getChildAt(i)?.performClick() == true }
        waitFor { f() is ReflectionDetailFragment }
        return f().requireView()
    }

    /**
     * Hidden views map to null, so a test can assert that a row is absent alongside the texts it
     * expects.
     */
    private fun View.t(vararg ids: Int) = ids.map { findViewById<TextView>(it).run { if (isShown) "$text" else null } }

    /** s2 opens r2 (team member), edits it (its feedback and type gone), goes back; the list, over the home toolbar, has no check and closes. */
    @Test
    fun editR2() {
        val v = open(1)
        assertEquals(listOf("Transition routines", "Date: " + SimpleDateFormat("MMM dd, yyyy").format(1715040000000),
            "Good change; keep observing for a week.", "Type: Critical reflection"),
            v.t(reflection_detail_tv_title, reflection_detail_tv_date, reflection_detail_tv_feedback, reflection_detail_tv_type))
        // The detail lists exactly one team member for this reflection.
        waitFor { v.findViewById<RecyclerView>(reflection_detail_rv_member).childCount == 1 }
        v.findViewById<View>(toolbar_btn_right).performClick()
        // The edit button starts ReflectionActivity for a result; the test builds that activity by
        // hand from the captured intent.
        val q = shadowOf(a).nextStartedActivityForResult
        val e = buildActivity(ReflectionActivity::class.java, q.intent).setup().get()
        e.findViewById<TextView>(reflection_edt_title).text = "Calm"
        e.findViewById<View>(toolbar_btn_right).performClick()
        waitFor { e.isFinishing }
        // The second stored reflection now carries the new title.
        assertEquals("Calm", server.list("reflections")[1]["title"].asString)
        // Blanks the returned reflection's feedback and type before delivering the result, so the
        // detail must hide those rows.
        shadowOf(e).run { (resultIntent.getSerializableExtra("intent_program_detail") as ReflectionEntity).run { managersFeedback = ""; reflectionType = null }; shadowOf(a).receiveResult(q.intent, resultCode, resultIntent) }
        assertEquals(listOf("Calm", null, null), v.t(reflection_detail_tv_title, reflection_detail_tv_feedback, reflection_detail_tv_type))
        v.findViewById<View>(toolbar_btn_left).performClick()
        waitFor { f() is ReflectionListFragment }
        f().requireView().run {
            // Back on the list, the fragment fills the content area and the right toolbar button
            // is hidden.
            assertEquals(listOf(a.findViewById<View>(android.R.id.content).height, false), listOf(height, findViewById<View>(toolbar_btn_right).isShown))
            // A second back from the list finishes the activity.
            findViewById<View>(toolbar_btn_left).performClick()
        }
        assertTrue(a.isFinishing)
    }

    /** Author (r1) and team member (r2) may edit; others (r3) not. */
    @Test
    fun whoMayEdit() = assertEquals(listOf(true, true, false), (0..2).map {
        // Opens each reflection, reads whether its edit button shows, then goes back before
        // opening the next.
        open(it).run { findViewById<View>(toolbar_btn_right).isShown.also { findViewById<View>(toolbar_btn_left).performClick() } }
    })
}
