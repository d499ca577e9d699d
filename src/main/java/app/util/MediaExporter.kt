package app.util

import android.app.Activity
import android.content.Intent

/** Hands a media's link to another app through the share chooser. */
class MediaExporter {
    companion object {
        fun export(activity: Activity?, url: String?) {
            if (activity == null || url.isNullOrEmpty()) return
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
            activity.startActivity(Intent.createChooser(send, null))
        }
    }
}
