/*
 * Signs in as s2 with the responsible-person setting on, opens MainActivity and reads the home
 * rows by position: 0 is the header, 1 and 2 are posts, 3 is the in-app ad and 4 is the native ad.
 * It then clicks the ad image, checks the VIEW intent that click starts, turns ads off and rebinds
 * the list.
 */
package app.home.feed

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.StandIn
import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.main.MainActivity
import au.com.dortelio.ui.view.postview.PostView
import au.com.dortelio.util.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeRowsTest : StandIn() {
    /** Header, posts, in-app ad (link, ads off) and native ad each get their own row. */
    @Test
    fun rowTypes() {
        signIn("s2")
        val p = AppPrefs.prefs!!
        p.edit().putBoolean("PREF_CONFIG_SHOW_RESPONSIBLE_PERSON", true).commit()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val l = a.findViewById<RecyclerView>(R.id.home_recycler_view)
        val t = { id: Int -> l.getChildAt(0).findViewById<TextView>(id).text.toString() }
        // Each call to ad() lays the list out again so rows are bound, then looks up the image in
        // the fourth row. It gives null while that row is missing.
        val ad = { l.measure(0, 0); l.layout(0, 0, 1080, 4000); l.getChildAt(3)?.findViewById<ImageView>(R.id.item_home_imv_ads) }
        waitFor { ad()?.drawable != null && l.childCount == 5 && t(R.id.item_home_rp_tv_name) == "Amy Admin" }
        assertEquals("Director", t(R.id.item_home_rp_tv_position_title))
        assertEquals(listOf(true, true, R.id.item_home_view_native_ads),
            listOf(l.getChildAt(1) is PostView, l.getChildAt(2) is PostView, l.getChildAt(4).id))
        ad()!!.performClick()
        val o = shadowOf(a).nextStartedActivity
        assertEquals("android.intent.action.VIEW https://example.org/offer", "${o.action} ${o.data}")
        p.edit().putBoolean("PREF_CONFIG_FEATURE_ADS_OFF", true).commit()
        a.adapter.notifyDataSetChanged()
        // 8 is View.GONE. After the rebind the ad image is expected to be hidden while its row
        // stays.
        waitFor { ad()?.visibility == 8 }
        assertEquals(5, l.childCount)
    }
}
