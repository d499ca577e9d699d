/*
 * Robolectric tests of the gallery in CameraActivity, run against the Media provider below, which
 * is registered under the authority "media". open launches the activity with the given extras and
 * waits for the first 40 items. tap clicks rows by child index after draining the main looper, and
 * out reads the media list the activity returns.
 */
package app.gallery

import android.app.Activity
import android.content.*
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.StandIn
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.camera.CameraActivity
import au.com.dortelio.ui.camera.CameraActivity.Companion as C
import au.com.dortelio.ui.editmedia.EditMediaActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.idleMainLooper

/**
 * Answers every query from a fixed set of rows, and every write is a no-op.
 */
class Media : ContentProvider() {
    override fun onCreate() = true
    override fun getType(u: Uri) = null
    override fun insert(u: Uri, v: ContentValues?) = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(arrayOf("_id", "_display_name", "media_type", "_size")).apply {
        // Every fifth id (5, 10, ... 60) gets type 3 and the rest type 1, so there are 48 rows of
        // type 1 and 12 of type 3. A row is added only when its type digit appears in the
        // selection string.
        for (i in 1..60) (if (i % 5 > 0) 1 else 3).let { if (s!!.contains("$it")) addRow(arrayOf(i, "m$i", it, i)) }
    }
}

@RunWith(RobolectricTestRunner::class)
class GalleryTest : StandIn() {
    private lateinit var a: CameraActivity
    /**
     * Prefix of the item URIs; the expected results are this prefix plus a row id.
     */
    private val f = "content://media/external/file/"
    private val l get() = a.findViewById<RecyclerView>(R.id.gallery_recycler_view)
    private val g get() = l.adapter as GalleryAdapter
    private val s get() = shadowOf(a)

    private fun open(vararg e: Pair<String, java.io.Serializable>) {
        setupContentProvider(Media::class.java, "media")
        a = buildActivity(CameraActivity::class.java, Intent().apply { for ((k, v) in e) putExtra(k, v) }).setup().get()
        // Both tests wait for this first page of 40 items.
        waitFor { g.itemCount == 40 }
    }

    /**
     * idleMainLooper before each click lets the previous click's updates land first.
     */
    private fun tap(vararg p: Int) = p.forEach { idleMainLooper(); l.getChildAt(it).performClick() }

    private fun ok(x: Activity = a) = x.findViewById<View>(R.id.toolbar_btn_right).performClick()

    private fun out() = (s.resultIntent.getSerializableExtra("intent_injury_media") as List<MediaEntity>).map { it.data }

    /** The preselected first and marked, and one tapped, edited, go back to the caller. */
    @Test
    fun picks() {
        open(C.EXTRA_SELECTED to arrayListOf(MediaEntity().apply { data = f + 3 }))
        tap(1)
        // 0 is View.VISIBLE: the preselected item is listed first and marked as selected.
        assertEquals(0, l.getChildAt(0).findViewById<View>(R.id.item_gallery_v_selected).visibility)
        ok()
        val edit = s.nextStartedActivityForResult
        val e = buildActivity(EditMediaActivity::class.java, edit.intent).setup().get()
        ok(e)
        s.receiveResult(edit.intent, shadowOf(e).resultCode, shadowOf(e).resultIntent)
        // Expects the edit screen's request code, a finished gallery, and the preselected item
        // returned before the tapped one.
        assertEquals(listOf(108, true, f + 3, f + 1), listOf(edit.requestCode, a.isFinishing) + out())
    }

    /** Images only, paged; single keeps one, a retap unselects; injury returns at once. */
    @Test
    fun rules() {
        open(C.EXTRA_ALLOW_VIDEO to false, C.EXTRA_SINGLE to true, C.EXTRA_INJURY to true)
        // With EXTRA_SINGLE, tapping 0 and then 1 leaves only 1 selected, and tapping 1 again
        // clears it.
        tap(0, 1, 1)
        assertEquals(0, g.selectedItems().size)
        tap(0)
        // Scrolling to the end loads the next page; with video off, only the 48 type-1 rows exist.
        l.scrollBy(0, 9999)
        waitFor { g.itemCount == 48 }
        ok()
        // With EXTRA_INJURY, OK returns at once with RESULT_OK and the one tapped item, skipping
        // the edit screen.
        assertEquals(listOf(Activity.RESULT_OK, f + 1), listOf(s.resultCode) + out())
    }
}
