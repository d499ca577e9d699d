/*
 * Drives BelvelixRecordActivity for child k1, and a media fragment in MainActivity, both as user
 * s2, then checks what reaches the server or the device. send() sets one media file and taps save.
 * It then builds the FileUploadService from the intent the activity started and runs one command
 * of it, because Robolectric records started services without running them. media() opens the
 * fragment for a URL and taps save there. toast() waits for a toast with the given text.
 */
package au.com.dortelio.ui.immunisationrecord

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE as W
import android.content.Intent
import android.os.*
import android.view.View
import au.com.dortelio.StandIn
import au.com.dortelio.learningladder.R.id.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BelvelixRecordTest : StandIn() {
    fun toast(t: String) = waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == t }
    fun record() = run { signIn("s2"); Robolectric.buildActivity(BelvelixRecordActivity::class.java, Intent().putExtra("intent_injury_child", "k1").putExtra("intent_injury_child_name", "Kim Lee Smith")).setup().get() }
    fun BelvelixRecordActivity.send(f: String = "stubs/standin/seed.json") { mediaList = listOf(au.com.dortelio.entity.MediaEntity().apply { data = f }); findViewById<View>(toolbar_btn_right).performClick(); Robolectric.buildService(au.com.dortelio.services.FileUploadService::class.java, shadowOf(application).nextStartedService).create().startCommand(0, 1) }
    fun media(url: String) = run { signIn("s2"); Robolectric.buildActivity(au.com.dortelio.ui.main.MainActivity::class.java, Intent().putExtra("intent_fragment", "app.belvelix.media.BelvelixRecordFragment").putExtra("intent_fragment_args", Bundle().apply { putString("bundle_media_url", url) })).setup().get().apply { findViewById<View>(belvelix_record_btn_save).performClick() } }

    /** A vaccination and its media reach the server. */
    @Test
    fun recordReachesServer() {
        // Spinner position 2 is expected to be stored as "6 months", next to the child id and an
        // uploaded file URL.
        val a = record(); a.findViewById<android.widget.Spinner>(belvelix_spn_time).setSelection(2); a.send()
        toast("Saved successfully")
        assertTrue(a.isFinishing && Regex("\"Id\":\"k1\".*\"6 months\",\"MediaUrl\":\"${server.url()}files/").containsMatchIn("${server.list("belvelix").single()}"))
    }

    /** A failed upload is reported; a cancelled one saves nothing. */
    @Test
    fun failedOrCancelledUploadSavesNothing() {
        val a = record(); a.send("/no.png")
        toast("Media upload failed")
        // The cancel flag is set after the service has been started. The upload dialog must then
        // close and nothing be saved.
        a.send(); a.isUploadCancelled = true
        waitFor { !a.uploadDialog.isShowing() }
        assertTrue(server.list("belvelix").isEmpty())
    }

    /** Save asks for storage, then keeps the media; export shares it. */
    @Test
    fun mediaIsSavedAndExported() {
        val url = server.url() + "files/ad.png"; val m = media(url); val p = shadowOf(m).lastRequestedPermission
        assertEquals(W, p.requestedPermissions.single())
        // Result 0 is PERMISSION_GRANTED, so this answers the storage request as granted.
        m.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, intArrayOf(0))
        toast("Media saved")
        // The file is expected in the public Download directory, named after the URL's last
        // segment.
        assertEquals(70, File(Environment.getExternalStoragePublicDirectory("Download"), "ad.png").length())
        m.findViewById<View>(belvelix_record_btn_export).performClick()
        assertEquals(Intent.ACTION_SEND + url, shadowOf(m).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.run { action + getStringExtra(Intent.EXTRA_TEXT) })
    }

    /** Media the server lacks is reported. */
    @Test
    fun missingMediaIsReported() {
        // The permission is granted up front, so no request needs answering before the download is
        // tried.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(W); media(server.url() + "files/none.png")
        toast("Could not save the media")
    }
}
