/*
 * Listeners for MedicationFormActivity's form, each holding the activity. Some delegate to it
 * through addAdminRow, showDatePicker or startActivityForResult. Others change its views directly:
 * they remove rows, toggle the recurring end field, and write picked times into the clicked field.
 * ProgressListener ties the upload dialog to the cancel flags on the activity and on
 * FileUploadService.
 */
package app.common.core.ui.medication

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout

import app.common.core.ui.dialog.progress.ProgressHelper

import au.com.dortelio.learningladder.R
import au.com.dortelio.services.FileUploadService
import au.com.dortelio.ui.camera.CameraActivity
import au.com.dortelio.ui.medicationform.MedicationFormActivity

import java.io.Serializable
import java.util.Calendar
import java.util.Locale

/** Cancelling the upload's dialog stops the upload, and nothing is posted. */
class ProgressListener(override val activity: MedicationFormActivity) : ProgressHelper.Listener {
    /**
     * Both flags are raised: the activity's own, and FileUploadService's shared static one, which
     * BitmapUploader clears again before it starts its upload.
     */
    override fun onCancel(dialog: DialogInterface?) {
        activity.cancelled = true
        FileUploadService.isCancelled = true
    }
}

class AddAdminClickListener(private val activity: MedicationFormActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.addAdminRow(true)
}

/** Removes its row; the row that is then last offers "add" again. */
class RemoveAdminClickListener(private val activity: MedicationFormActivity, private val row: View) : View.OnClickListener {
    /**
     * If every row has been removed, getChildAt(-1) returns null and nothing else changes.
     */
    override fun onClick(v: View) {
        val rows = activity.findViewById<LinearLayout>(R.id.medication_ll_admin)
        rows.removeView(row)
        rows.getChildAt(rows.childCount - 1)?.findViewById<View>(R.id.medication_btn_add)?.visibility = View.VISIBLE
    }
}

/** Writes the picked time of day into the clicked field. */
class TimeClickListener(private val activity: MedicationFormActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = Calendar.getInstance()
        // Opens at the current time in 24-hour mode; 9:05 is written as "09:05".
        TimePickerDialog(activity, { _, hour, minute ->
            (v as EditText).setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute))
            // Clears any validation error left on the field.
            v.error = null
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
    }
}

/** Writes the picked date, then time, into the clicked field. */
class DateTimeClickListener(private val activity: MedicationFormActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = Calendar.getInstance()
        // The time picker opens only after a date is picked, and the field is written only in the
        // time picker's callback, so cancelling either picker leaves the text unchanged.
        DatePickerDialog(activity, { _, year, month, day ->
            TimePickerDialog(activity, { _, hour, minute ->
                (v as EditText).setText(String.format(Locale.getDefault(), "%02d/%02d/%04d %02d:%02d", day, month + 1, year, hour, minute))
                v.error = null
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }
}

/**
 * This listener and the next two all hand the clicked view to showDatePicker.
 */
class LastAdministeredClickListener(private val activity: MedicationFormActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.showDatePicker(v)
}

class ExpiryClickListener(private val activity: MedicationFormActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.showDatePicker(v)
}

class RecurringClickListener(private val activity: MedicationFormActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.showDatePicker(v)
}

/** The end date of a recurring medication shows only while it recurs. */
class RecurringCheckedListener(private val activity: MedicationFormActivity) : CompoundButton.OnCheckedChangeListener {
    /**
     * GONE frees the field's space while the box is unchecked.
     */
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        activity.findViewById<View>(R.id.medication_edt_recurring).visibility = if (checked) View.VISIBLE else View.GONE
    }
}

/** Opens the gallery picker; the picked media come back for request 108. */
class MediaClickListener(private val activity: MedicationFormActivity) : View.OnClickListener {
    /**
     * Passes the current mediaList, which may be null, and sets the injury extra to true.
     */
    override fun onClick(v: View) {
        activity.startActivityForResult(Intent(activity, CameraActivity::class.java)
            .putExtra(CameraActivity.EXTRA_INJURY, true)
            .putExtra(CameraActivity.EXTRA_SELECTED, activity.mediaList as Serializable?), 108)
    }
}
