/*
 * Checks what StaffDetailFragment shows of one user's profile to another. show() signs in as by,
 * turns the server record of user of into a UserEntity, lets the test edit it and opens the
 * fragment inside MainActivity through its intent extras. It returns the fragment container once
 * the image view exists. t() lists the non-empty text of every shown TextView under a view, in
 * tree order, so each test compares the whole screen at once.
 */
package app.staff

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import au.com.dortelio.StandIn
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R.id.*
import au.com.dortelio.ui.main.MainActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StaffDetailFragmentTest : StandIn() {
    private fun show(by: String, of: String, e: UserEntity.() -> Unit = {}): View {
        signIn(by)
        val a = buildActivity(MainActivity::class.java, Intent().putExtra("intent_fragment", StaffDetailFragment::class.java.name)
            .putExtra("intent_fragment_args", Bundle().apply { putSerializable("INTENT_STAFF", Gson().fromJson(server.user(of), UserEntity::class.java).apply(e)) })).setup().get()
        waitFor { a.findViewById<View>(staff_detail_imv) != null }
        return a.findViewById(fragment_container)
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so text under hidden groups
     * is skipped. The it > "" test drops empty strings.
     */
    private fun t(v: View): List<String> = if (!v.isShown) listOf() else if (v is TextView) listOf("${v.text}").filter { it > "" }
        else if (v is ViewGroup) (0 until v.childCount).flatMap { t(v.getChildAt(it)) } else listOf()

    /** s2 opens Amy's profile; "view" shows all its text. */
    @Test
    fun s2OpensS1() {
        val v = show("s2", "s1") { picture = server.url() + "files/ad.png" }
        assertEquals(listOf("Amy Admin", "0400 000 001", server.user("s1")["profile"].asString, "View profile"), t(v))
        v.findViewById<View>(staff_detail_tv_view).performClick()
        // A maxLines of Int.MAX_VALUE means the description is expected in full once View profile
        // is tapped.
        assertEquals(Int.MAX_VALUE, v.findViewById<TextView>(staff_detail_tv_des).maxLines)
        waitFor { v.findViewById<ImageView>(staff_detail_imv).drawable != null }
    }

    /** Admins see positions, qualification, medicals if any, no phone; private or empty ones show to none. */
    @Test
    fun adminAndPhoneRules() {
        assertEquals(listOf("Director", "Educational Leader", "Diploma", "First Aid"), t(show("s1", "s1")).drop(3))
        listOf(show("s1", "s3"), show("s2", "s3"), show("s2", "s3") { isContactNoPrivate = false; contactNo = "" })
            .forEach { assertEquals(listOf("Cara Cook", "View profile"), t(it)) }
    }
}
