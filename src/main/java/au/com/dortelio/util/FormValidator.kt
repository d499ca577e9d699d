package au.com.dortelio.util

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object FormValidator {
    val imageLoader = ImageLoader()

    private val userType get() = AppPrefs.prefs?.getString("pref_user_type", "") ?: ""

    fun isAdmin() = userType.equals("admin", true)

    /** True while the signed-in user fills forms as a parent (an empty type counts as parent). */
    fun isParentMode() = userType.isEmpty() || userType.equals("parent", true)

    /** A visible field must not be empty: an empty one gets an error and fails. */
    fun validateField(field: EditText?): Boolean {
        if (field == null || field.visibility != View.VISIBLE || field.text.toString().isNotBlank()) return true
        field.error = field.hint ?: "Required"
        field.requestFocus()
        return false
    }

    fun loadAvatar(activity: Activity, view: ImageView, id: String, type: String, circle: Boolean) =
        imageLoader.loadAvatarById(activity, view, id, type, circle)

    fun loadImage(context: Context, view: ImageView?, url: String?, placeholder: Int?) =
        imageLoader.loadImageUrl(context, view, url, placeholder)

    /** Opens a date picker at date; the chosen day is written into edit as dd/MM/yyyy. */
    fun showDatePickerDialog(
        activity: Activity, edit: EditText, date: Date, minDate: Date?, allowPast: Boolean,
        allowFuture: Boolean, withTime: Boolean, listener: DatePickerDialog.OnDateSetListener?
    ) {
        val calendar = Calendar.getInstance().apply { time = date }
        DatePickerDialog(activity, { picker, year, month, day ->
            calendar.set(year, month, day)
            edit.setText(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.time))
            edit.error = null
            listener?.onDateSet(picker, year, month, day)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
