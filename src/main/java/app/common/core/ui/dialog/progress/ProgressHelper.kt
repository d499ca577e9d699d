package app.common.core.ui.dialog.progress

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface

/**
 * An upload's progress dialog on the listener's screen. Cancelling it (back, or its cancel
 * button) reaches the listener.
 */
class ProgressHelper {
    var listener: Listener? = null
    private var dialog: ProgressDialog? = null

    fun show(message: String, title: String) {
        val owner = listener?.activity ?: return
        dialog = ProgressDialog(owner).apply {
            setTitle(title)
            setMessage(message)
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            max = 100
            setOnCancelListener(listener)
            setButton(DialogInterface.BUTTON_NEGATIVE, owner.getString(android.R.string.cancel)) { d, _ -> d.cancel() }
            show()
        }
    }

    fun isShowing() = dialog?.isShowing == true

    fun setProgress(progress: Int) {
        dialog?.progress = progress
    }

    /** Closes the dialog; with notify the listener hears it as a cancel, with clear it is dropped. */
    fun dismiss(notify: Boolean, clear: Boolean) {
        val shown = dialog ?: return
        dialog = null
        if (notify) shown.cancel() else shown.dismiss()
        if (clear) listener = null
    }

    interface Listener : DialogInterface.OnCancelListener {
        val activity: Activity
    }
}
