/*
 * Fills and sends MedicationFormActivity as parent p1 or staff s2, then checks the record the
 * server stores. open() fills each shown text field with its own hint, so rec() can match saved
 * values against those hints. send() sets one media file and taps save. run() waits for a started
 * FileUploadService and runs one command of it, so a test calls it once for each service it
 * expects. none holds while no service waits and nothing is saved.
 */
package au.com.dortelio.ui.medicationform

import android.view.*
import android.widget.*
import app.api.ApiFactory
import au.com.dortelio.StandIn
import au.com.dortelio.entity.*
import au.com.dortelio.learningladder.R.id.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class MedicationFormTest : StandIn() {
    lateinit var a: MedicationFormActivity
    val app get() = shadowOf(a.application)
    fun open(u: String, k: String = "k1") { signIn(u); a = Robolectric.buildActivity(MedicationFormActivity::class.java, android.content.Intent().putExtra("intent_injury_child", UserEntity().apply { id = k; name = "Kim Lee Smith" })).setup().get(); fill(a.window.decorView) }
    fun v(id: Int) = a.findViewById<View>(id)
    // Only fields shown at the time of the call are filled. Fields revealed later stay empty.
    fun fill(g: View) { if (g is EditText && g.isShown) g.setText(g.hint) else if (g is ViewGroup) for (i in 0 until g.childCount) fill(g.getChildAt(i)) }
    // Action 0 is ACTION_DOWN. One touch at (9, 9) on medication_sv_parent is how these tests
    // sign.
    fun sign() = v(medication_sv_parent).dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 9f, 9f, 0))
    fun send(f: String = "stubs/standin/seed.json") { a.mediaList = listOf(MediaEntity().apply { data = f }); v(toolbar_btn_right).performClick() }
    fun run() = waitFor { app.peekNextStartedService() != null }.let { Robolectric.buildService(au.com.dortelio.services.FileUploadService::class.java, app.nextStartedService).create().startCommand(0, 1).get() }
    fun toast() = ShadowToast.getTextOfLatestToast()
    // Reads the keys from the single saved record in the given order, strips their quotes and
    // joins them with ", ". A key the record lacks gives "null".
    fun rec(k: String) = with(server.list("medications").single()) { k.split(" ").joinToString { "${get(it)}".trim('"') } }
    val none get() = app.peekNextStartedService() == null && server.list("medications").isEmpty()

    /** A parent's signed record reaches the server; the form closes. */
    @Test
    fun parentRecordReachesServer() {
        // Two uploads are expected before the post: the png and the json file that the final match
        // names.
        open("p1"); sign(); v(medication_cb_recurring).performClick(); send(); run(); run()
        waitFor { toast() == "Saved successfully" }
        val r = rec("MedicationName MedicationReason ExpiryDate LastAdministered Recurring ToBeAdministered ParentSignature MediaUrl"); val u = server.url() + "files/\\S+"
        assertTrue(a.isFinishing && r.matches(Regex("""Medication name, Reason, Expiry date, Last administered, true, \[\{"dosage":"Dosage","time":"Time to be administered","method":"Method"}], ${u}png, ${u}json""")))
    }

    /** A parent must sign and fill each row, a picked time clears its mark; staff give the authorisation. */
    @Test
    fun eachRoleMustFillItsFields() {
        open("p1"); send(); assertEquals("Please sign before saving", toast())
        sign(); v(medication_btn_add).performClick(); val r = (v(medication_ll_admin) as ViewGroup).getChildAt(1)
        send(); assertNotNull(r.findViewById<EditText>(medication_edt_dosage_administered).error); assertTrue(none)
        r.findViewById<View>(medication_btn_remove).performClick(); assertNull(r.parent)
        val t = v(medication_edt_tobe_administered) as EditText; t.setText(""); send(); assertNotNull(t.error)
        // -1 is BUTTON_POSITIVE, so this confirms a time, which should clear the field's error.
        t.performClick(); (ShadowDialog.getLatestDialog() as android.app.TimePickerDialog).getButton(-1).performClick(); assertNull(t.error)
        open("s2"); val sp = v(medication_spn_parent) as Spinner
        waitFor { sp.count == 2 }
        send(); assertTrue(toast().startsWith("Please select") && none)
        v(medication_cb_written).performClick(); sp.setSelection(1); send(); run()
        waitFor { a.isFinishing }
        assertEquals("""["Written"], Sam Parent, Date contacted""", rec("AuthorisationRecieved ParentName ContactedDate"))
    }

    /** Staff send for a child without parents; a failed post keeps the form open. */
    @Test
    fun staffSendForChildWithoutParents() {
        open("s2", "k2"); v(medication_cb_written).performClick()
        // Appending x/ points the upload and the post at paths the server does not serve, so
        // saving fails. The signIn below resets the base URL.
        ApiFactory.baseUrl += "x/"; v(toolbar_btn_right).performClick(); run()
        waitFor { toast() == "Could not save, please try again" }; assertTrue(!a.progressHelper.isShowing() && none)
        signIn("s2"); send(); run(); waitFor { a.isFinishing }
        assertEquals("null", rec("ParentName"))
    }

    /** A failed or cancelled upload posts nothing; a later form still sends. */
    @Test
    fun failedOrCancelledUploadPostsNothing() {
        open("p1"); sign(); send("/no"); run(); run()
        waitFor { toast() == "Media upload failed" }
        assertTrue(!a.isFinishing && none)
        // Cancelling the upload dialog before run() should make the service stop itself without
        // posting.
        send(); ShadowDialog.getLatestDialog().cancel(); val s = run()
        waitFor { shadowOf(s).isStoppedBySelf }; assertTrue(none)
        open("p1"); sign(); send(); run(); run(); waitFor { a.isFinishing }
    }
}
