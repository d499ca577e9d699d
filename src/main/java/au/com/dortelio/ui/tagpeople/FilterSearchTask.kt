/*
 * Runs on a Timer's background thread and posts a FilterRunnable carrying the activity and search
 * text to the main looper, where views may be touched.
 */
package au.com.dortelio.ui.tagpeople

import android.os.Handler
import android.os.Looper

import au.com.dortelio.ui.tagpeople2.FilterRunnable

import java.util.TimerTask

class FilterSearchTask internal constructor(
    private val activity: TagPeopleActivity,
    private val filter: String
) : TimerTask() {
    override fun run() {
        Handler(Looper.getMainLooper()).post(
            FilterRunnable(
                activity,
                filter
            )
        )
    }

}
